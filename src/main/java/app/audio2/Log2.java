/*
 * Static logging helpers for the audio code. Errors go to the Android log under one fixed tag, but
 * only in debug mode. Error reports go to the ErrorListener configured in TtsConfig.
 */
package app.audio2;

import android.util.Log;

import app.audio.TtsConfig;

import kotlin.jvm.internal.Intrinsics;

public final class Log2 {

    public static final void logInfo(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        TtsConfig.getDebugMode();
    }

    public static final void logError(String message, Throwable error) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Outside debug mode, both the message and the throwable are dropped.
        if (TtsConfig.getDebugMode()) {
            Log.e("WorkoutDownloader-Audio", message, error);
        }
    }

    public static void logErrorWithDefaults(String message, Throwable error, int mask, Object marker) {
        // Bit 2 of mask means the caller omitted the throwable, so null is logged in its place.
        logError(message, (mask & 2) != 0 ? null : error);
    }

    public static final void logDebug(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        TtsConfig.getDebugMode();
    }

    public static final void reportError(String title, String detail) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(detail, "detail");
        // With no listener configured, the report is discarded.
        ErrorListener errorListener = TtsConfig.getConfigProvider();
        if (errorListener != null) {
            errorListener.onError(title, detail);
        }

    }
}
