package debug;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The debug switch set from the settings debug dialog; on, it turns on debug logging, file logs
 * and the ad debug options.
 */
public class DebugPrefs {
    private static final String PREFS = "debug_prefs";
    private static final String KEY_DEBUG = "debug";

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so every passed context reads the same private file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * isEnabled and isDebugEnabled are aliases of isDebug.
     */
    public static boolean isEnabled(Context context) {
        return isDebug(context);
    }

    public static boolean isDebugEnabled(Context context) {
        return isDebug(context);
    }

    public static boolean isDebug(Context context) {
        // A null context reads as off instead of throwing.
        if (context == null) {
            return false;
        }
        return prefs(context).getBoolean(KEY_DEBUG, false);
    }

    public static void setDebug(Context context, boolean debug) {
        // apply writes the file in the background, but reads in this process see the new value at
        // once.
        prefs(context).edit().putBoolean(KEY_DEBUG, debug).apply();
    }
}
