package downloadevents;

/**
 * Receives the downloader's analytics events and errors.
 */
public interface DownloadCallback {
    /**
     * Gets every event, also while downloader debug logging is off.
     */
    void onEvent(String label, String action);

    void onError(Throwable throwable);
}
