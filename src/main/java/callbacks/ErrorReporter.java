package callbacks;

/**
 * Receives the downloader's error reports (DownloaderConfig.setErrorReporter, called from DownloadLog).
 */
public interface ErrorReporter {
    void reportException(Throwable throwable);

    /**
     * For problems without a Throwable; exceptions go to reportException.
     */
    void reportIssue(String title, String detail);
}
