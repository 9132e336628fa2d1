package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store-update prompt's state (UpdatePrompt): the update JSON comes from remote config ("update_config",
 * ads.AdUtils); the prompt state counter and the last offered update_ver are kept in the "update_prompt" prefs.
 */
public class AdUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("update_prompt", Context.MODE_PRIVATE);
    }

    public static int getUpdateState(Context context) {
        // 0 when never set.
        return prefs(context).getInt("update_state", 0);
    }

    public static void setUpdateState(Context context, int state) {
        prefs(context).edit().putInt("update_state", state).apply();
    }

    public static int getUpdateVersion(Context context) {
        // 0 when no update was ever offered.
        return prefs(context).getInt("update_ver", 0);
    }

    public static void setUpdateVersion(Context context, int version) {
        prefs(context).edit().putInt("update_ver", version).apply();
    }

    public static String getUpdateConfig(Context context) {
        // Delegates to ads.AdUtils, a different class with the same simple name.
        return ads.AdUtils.getConfigString(context, "update_config", "");
    }
}
