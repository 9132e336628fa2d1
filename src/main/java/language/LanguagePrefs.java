package language;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen language index; -1 means "follow the system".
 */
public class LanguagePrefs {
    private static final String PREFS = "language_prefs";
    private static final String KEY_INDEX = "language_index";

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so any context reaches the same preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getLanguageIndex(Context context) {
        // -1 when nothing was saved, which means following the system.
        return prefs(context).getInt(KEY_INDEX, -1);
    }

    public static void setLanguageIndex(Context context, int index) {
        // apply writes to disk in the background; the new value can be read at once in this
        // process.
        prefs(context).edit().putInt(KEY_INDEX, index).apply();
    }
}
