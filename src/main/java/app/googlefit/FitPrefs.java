/*
 * Keeps the Google Fit authorized flag, the option-enabled flag and a last-update timestamp in a
 * private shared-preferences file. Each static accessor goes through the single instance's prefs
 * helper, which reopens the file from the given Context on every call. Writes use apply, which
 * updates the in-memory values at once and saves to disk in the background, so a read right after
 * a write sees the new value.
 */
package app.googlefit;

import android.content.Context;
import android.content.SharedPreferences;

public final class FitPrefs {

    public static final FitPrefs instance;

    private FitPrefs() {
    }

    public static final long getLastUpdateTime( Context context) {
        // Returns 0 until a timestamp has been stored.
        return instance.prefs(context).getLong("google_fit_last_update_time", 0L);
    }

    public static final boolean isAuthed( Context context) {
        // Both flags read false until something sets them.
        return instance.prefs(context).getBoolean("google_fit_authed", false);
    }

    public static final boolean isOptionEnabled( Context context) {
        return instance.prefs(context).getBoolean("google_fit_option", false);
    }

    public static final void setAuthed( Context context, boolean authed) {
        instance.prefs(context).edit().putBoolean("google_fit_authed", authed).apply();
    }

    public static final void setOptionEnabled( Context context, boolean enabled) {
        instance.prefs(context).edit().putBoolean("google_fit_option", enabled).apply();
    }

    public static final void setLastUpdateTime( Context context, long timeStamp) {
        instance.prefs(context).edit().putLong("google_fit_last_update_time", timeStamp).apply();
    }

    private final SharedPreferences prefs( Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("GoogleFit_Sp", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    static {

        FitPrefs fitPrefs = new FitPrefs();
        instance = fitPrefs;
    }
}
