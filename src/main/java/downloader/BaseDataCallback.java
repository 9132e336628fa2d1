package downloader;

/**
 * Told when the base voice data step has ended, whether or not anything was downloaded.
 */
public interface BaseDataCallback {
    /**
     * Called on a cache hit, after a download error, and after unpacking; no success flag is
     * passed.
     */
    void onDone();
}
