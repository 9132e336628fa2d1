package util;

import android.content.Context;

import app.promo.PrefsStore;

/**
 * Whether the result page shows the BMI panel (pref "bmi_visible", shown by default).
 */
public class UnitPreferences {
    public static boolean isBmiVisible(Context context) {
        // Defaults to true, so the panel shows until it is turned off.
        return PrefsStore.getBoolean2(context, "bmi_visible", true);
    }

    public static void setBmiVisible(Context context, boolean visible) {
        PrefsStore.saveBoolean(context, "bmi_visible", visible);
    }
}
