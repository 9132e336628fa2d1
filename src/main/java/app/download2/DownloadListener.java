package app.download2;

import java.io.File;

/**
 * Callbacks reach the listener on the main thread, posted through the task's handler, in the order
 * start, progress, then complete or error.
 */
public interface DownloadListener {
    /**
     * start download
     */
    void onStart();

    /**
     * update progress
     *
     * @param current download bytes
     * @param total   total bytes
     */
    void onProgress(long current, long total);

    /**
     * download success
     *
     * @param file the target file
     */
    void onComplete(File file);

    /**
     * download failed
     *
     * @param throwable the exception
     */
    void onError(Throwable throwable);
}
