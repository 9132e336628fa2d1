package app.login;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logger for the login manager.
 *
 * Errors are written to the log only while logging is enabled.
 */
public final class Logger {

    /**
     * Single shared instance; the logging flag is static, so every caller shares one setting.
     */
    public static final Logger INSTANCE = new Logger();

    private static boolean loggingEnabled;

    private Logger() {}

    public final void logMessage(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Plain messages are not written anywhere.
    }

    public final void logError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Errors are dropped silently unless setEnabled(true) was called first.
        if (loggingEnabled) {
            Log.e("--login-log--", msg);
        }
    }

    public final void setEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
