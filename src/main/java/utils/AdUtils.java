package utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.ads.consent.ConsentStatus;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Helpers of the ad adapters: the user's ad consent, the remote list of blocked ad words, the
 * screen check for video ads, and the unit-id choices carried in an adapter's common config JSON
 * (NOT ads.AdUtils, the remote config, nor app.ads.AdUtils).
 */
public class AdUtils {
    private static final String CONSENT_PREFS = "ad_consent";
    private static final String KEY_CONSENT_STATUS = "consent_status";
    private static final String KEY_BLOCKED_WORDS = "ad_blocked_words";

    /**
     * The consent the user gave for ads, as saved under "consent_status" in the "ad_consent"
     * preferences; UNKNOWN until one is saved.
     */
    public static ConsentStatus getConsentStatus(Context context) {
        String status = context.getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name());
        try {
            // A saved value that is not a ConsentStatus name gives UNKNOWN instead of throwing.
            return ConsentStatus.valueOf(status);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    /**
     * True when the ad text contains one of the comma-separated words of the remote config value
     * "ad_blocked_words" (case is ignored).
     */
    public static boolean isBlocked(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return false;
        }
        // Read through ads.AdUtils' remote config; an empty value blocks nothing.
        String words = ads.AdUtils.getConfigString(context, KEY_BLOCKED_WORDS, "");
        if (TextUtils.isEmpty(words)) {
            return false;
        }
        // Both sides are lower-cased with Locale.ROOT, so the match does not change with the
        // device language.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words.split(",")) {
            // Words are trimmed, and empty ones from ",," or a trailing comma are skipped; an
            // empty word would match every text.
            String w = word.trim().toLowerCase(Locale.ROOT);
            if (!w.isEmpty() && lower.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A screen too small for a video ad in a card: under 360 dp on its short side.
     */
    public static boolean isSmallScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp, e.g. 1080 px at density 3 is 360 dp, which is not
        // small.
        float shortSideDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
        return shortSideDp < 360;
    }

    /** The common config asks for the adx unit id ("use_adx": true). */
    public static boolean useAdxId(Context context, String commonConfig) {
        return config(commonConfig).optBoolean("use_adx", false);
    }

    /** The common config asks for the adc unit id ("use_adc": true). */
    public static boolean useAdcId(Context context, String commonConfig) {
        return config(commonConfig).optBoolean("use_adc", false);
    }

    /** Which extra unit id the common config asks for: 1 = adh, 2 = ads, 0 = none. */
    public static int getIdType(Context context, String commonConfig) {
        return config(commonConfig).optInt("id_type", 0);
    }

    /**
     * An empty or unparsable config gives an empty object, so every opt call returns its default.
     */
    private static JSONObject config(String commonConfig) {
        if (!TextUtils.isEmpty(commonConfig)) {
            try {
                return new JSONObject(commonConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
