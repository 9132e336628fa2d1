package app.download;

import android.util.Log;

import callbacks.ErrorReporter;

/**
 * Unified logging for workout download operations.
 * Uses DownloaderConfig for configuration.
 */
public final class DownloadLog {    
    /**
     * Log an error with optional exception.
     */
    public static final void logError(String message, Throwable throwable) {
        // With debug logging off, both the message and the throwable are dropped.
        if (DownloaderConfig.getDebugLogging()) {
            Log.e("WorkoutDownloader", message, throwable);
        }
    }
    
    /**
     * Log a warning message.
     */
    public static final void logWarning(String message) {
        if (DownloaderConfig.getDebugLogging()) {
            Log.w("WorkoutDownloader", message);
        }
    }
    
    /**
     * Debug messages are discarded.
     */
    public static final void logDebug(String message) {
        // The body is empty, so debug messages are never written whether or not debug logging is
        // on.
        if (DownloaderConfig.getDebugLogging()) {
        }
    }
    
    /**
     * Report an exception to the error reporter if configured.
     */
    public static final void reportException(Throwable throwable) {
        // A null throwable is ignored. Reporting does not depend on the debug logging flag.
        if (throwable != null) {
            ErrorReporter errorReporter = DownloaderConfig.getErrorReporter();
            if (errorReporter != null) {
                errorReporter.reportException(throwable);
            }
        }
    }
    
    /**
     * Report an issue to the error reporter if configured.
     */
    public static final void reportIssue(String title, String detail) {
        // Title and detail are passed on unchanged, even if null.
        ErrorReporter errorReporter = DownloaderConfig.getErrorReporter();
        if (errorReporter != null) {
            errorReporter.reportIssue(title, detail);
        }
    }
}
