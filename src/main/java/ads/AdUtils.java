package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remote config values. They are kept in the preferences file "remote_config" (one string per
 * key, the ad config JSON under "ad_config"); a key that was never stored answers the caller's
 * default.
 */
public class AdUtils {
    public static final String PREFS_NAME = "remote_config";
    public static final String KEY_AD_CONFIG = "ad_config";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getConfigString(Context context, String key, String defaultValue) {
        // No context or an empty key answers the default without opening the preferences.
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // A value stored under the key as a non-string makes getString throw ClassCastException.
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * getString, getStringPref and getPref are all this same lookup.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getConfigString(context, key, defaultValue);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return getConfigString(context, key, defaultValue);
    }

    public static String getPref(Context context, String key, String defaultValue) {
        return getConfigString(context, key, defaultValue);
    }

    /**
     * A stored value that is not a whole number answers the default.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        String value = getConfigString(context, key, null);
        // An empty stored string also answers the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42; 4.5, or a number beyond int
            // range, gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The whole ad config JSON, or "" when none is stored.
     */
    public static String getConfigJson(Context context) {
        return getConfigString(context, KEY_AD_CONFIG, "");
    }

    public static String getAdConfigJson(Context context) {
        return getConfigJson(context);
    }
}
