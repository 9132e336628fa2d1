/*
 * Singleton logger for sync messages. logInfo only checks that its argument is non-null and writes
 * nothing. logDebug writes to the error log under a fixed tag when debugEnabled is set.
 */
package app.sync;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class SyncLogger {
    private static boolean debugEnabled;
    public static final SyncLogger instance = new SyncLogger();

    private SyncLogger() {
    }

    public final void logInfo(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    public final void logDebug(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("--sync-log--", msg);
        }
    }
}
