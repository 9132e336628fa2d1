/*
 * Reads two on/off switches from the JSON config text returned by AdUtils.getConfigJson. Each
 * check parses the text again on every call and answers true unless its key is present with an
 * integer other than 1. Empty text, a missing key, or a parse or type failure all fall back to
 * true.
 */
package app.workout3;

import android.content.Context;

import ads.AdUtils;

import org.json.JSONObject;

public class RemoteConfig extends AdUtils {
    public static boolean isMobvistaEnabled(Context context) {
        String configString = AdUtils.getConfigJson(context);
        if (!configString.equals("")) {
            try {
                JSONObject configObject = new JSONObject(configString);
                if(configObject.has("enable_mobvista")) {
                    // Only the exact value 1 enables the switch; 0, 2 or -1 all disable it.
                    return configObject.getInt("enable_mobvista") == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean isRateEnabled(Context context) {
        String configString = AdUtils.getConfigJson(context);
        if(!configString.equals("")) {
            try {
                JSONObject configObject = new JSONObject(configString);
                if(configObject.has("show_rate")) {
                    return configObject.getInt("show_rate") == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
