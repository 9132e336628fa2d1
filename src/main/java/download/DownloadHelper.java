package download;

import android.util.Log;

import downloadevents.DownloadCallback;

/**
 * Process-wide settings of the file downloader: debug logging and the event/error callback.
 */
public final class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    /**
     * Process-wide state: the last setCallback wins, and null removes the callback.
     */
    private static boolean debugMode = false;
    private static DownloadCallback callback;

    private DownloadHelper() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setCallback(DownloadCallback downloadCallback) {
        callback = downloadCallback;
    }

    public static DownloadCallback getCallback() {
        return callback;
    }

    /**
     * Logs only in debug mode, but the callback gets every event either way.
     */
    public static void onEvent(String label, String action) {
        if (debugMode) {
            Log.d(TAG, label + " " + action);
        }
        if (callback != null) {
            callback.onEvent(label, action);
        }
    }

    /**
     * The throwable reaches the callback even with logging off.
     */
    public static void onError(Throwable throwable) {
        if (debugMode) {
            Log.e(TAG, "download error", throwable);
        }
        if (callback != null) {
            callback.onError(throwable);
        }
    }
}
