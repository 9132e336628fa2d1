package debuglog;

import android.content.Context;
import android.util.Log;

/**
 * Debug-only log lines, written to logcat while enabled.
 */
public final class DebugLog {
    public static final DebugLog INSTANCE = new DebugLog();
    /**
     * volatile makes a change on one thread visible to loggers on others. Logging is off until
     * setEnabled(true).
     */
    private volatile boolean enabled = false;

    private DebugLog() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * context is not read. A null message logs as "null".
     */
    public static void log(Context context, String message) {
        if (INSTANCE.enabled) {
            Log.d("DebugLog", String.valueOf(message));
        }
    }
}
