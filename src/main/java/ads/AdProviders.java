package ads;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import ad.request.AdmobVideoAdapter;
import adload.AdConfig;
import adload.AdLoadRequest;
import admob.interstitial.AdmobInterstitial;
import admob.interstitial.AdmobNativeBanner;
import admob.interstitial.AdmobNativeCard;
import admob.video.AdManagerNativeBannerAdapter;
import admob.video.AdManagerNativeCardAdapter;
import admob.video.AdManagerVideoAdapter;
import mediation.MediationAdapter;

/**
 * Builds the waterfall of one ad slot from its config JSON, an array of source keys in load order
 * such as ["a-b-h", "a-b-r", "f-b-h", "s"]: network (a = Admob, am = Ad Manager, f = Fan, s = the
 * app's own ad), format (n = native card, b = banner, i = interstitial, v = rewarded video) and
 * floor (h = high, r = regular). An empty or unreadable config loads Admob high, then regular.
 */
public class AdProviders {
    public static final String NETWORK_ADMOB = "a";
    public static final String NETWORK_AD_MANAGER = "am";
    public static final String NETWORK_FAN = "f";
    public static final String SELF = "s";

    public static final String FORMAT_NATIVE = "n";
    public static final String FORMAT_BANNER = "b";
    public static final String FORMAT_INTERSTITIAL = "i";
    public static final String FORMAT_VIDEO = "v";

    /**
     * Builds native card (n) sources under tag CardAds; the one id serves both high and regular
     * keys.
     */
    public static ArrayList<AdLoadRequest> getBannerAds(Context context, String id, String json) {
        return build(json, FORMAT_NATIVE, "CardAds", id, id);
    }

    /**
     * Banner sources; -h keys load highId, every other key loads id.
     */
    public static ArrayList<AdLoadRequest> getCountryAds(Context context, String highId, String id, String json) {
        return build(json, FORMAT_BANNER, "BannerAds", highId, id);
    }

    public static ArrayList<AdLoadRequest> getRestAds(Context context, String highId, String id, String json) {
        return build(json, FORMAT_BANNER, "RestBannerAds", highId, id);
    }

    public static ArrayList<AdLoadRequest> getInterstitialAds(Context context, String json) {
        return build(json, FORMAT_INTERSTITIAL, "FullAds", "full_ads_high", "full_ads");
    }

    /**
     * The splash slot uses the interstitial sources; with splash set it loads under the splash
     * unit ids.
     */
    public static ArrayList<AdLoadRequest> getSplashAds(Context context, String json, boolean splash) {
        // Without splash this is the full-screen waterfall, tagged FullAds.
        if (!splash) {
            return getInterstitialAds(context, json);
        }
        return build(json, FORMAT_INTERSTITIAL, "SplashAds", "splash_ads_high", "splash_ads");
    }

    public static ArrayList<AdLoadRequest> getRewardAds(Context context, String json) {
        return build(json, FORMAT_VIDEO, "RewardAds", "reward_ads_high", "reward_ads");
    }

    /** The network part of a source key: a, am, f or s. */
    public static String network(String kind) {
        if (kind == null) {
            return "";
        }
        // Example: am-n-h gives am; a key without a dash, such as s, comes back whole.
        int dash = kind.indexOf('-');
        return dash < 0 ? kind : kind.substring(0, dash);
    }

    /** The format part of a source key (n, b, i or v); "" for the app's own ad. */
    public static String format(String kind) {
        // Example: a-b-h gives b; s has one part and gives "".
        String[] parts = kind == null ? new String[0] : kind.split("-");
        return parts.length > 1 ? parts[1] : "";
    }

    /**
     * The app's adapter that loads and shows a source's ad; null where the app has none (Fan, its
     * own ad, an Ad Manager interstitial).
     */
    public static MediationAdapter createAdapter(String kind) {
        String format = format(kind);
        // format never returns null, so the switches cannot throw; an unknown network or format
        // ends at null.
        if (NETWORK_ADMOB.equals(network(kind))) {
            switch (format) {
                case FORMAT_NATIVE: return new AdmobNativeCard();
                case FORMAT_BANNER: return new AdmobNativeBanner();
                case FORMAT_INTERSTITIAL: return new AdmobInterstitial();
                case FORMAT_VIDEO: return new AdmobVideoAdapter();
            }
        } else if (NETWORK_AD_MANAGER.equals(network(kind))) {
            // There is no interstitial case, so am-i keys end at null.
            switch (format) {
                case FORMAT_NATIVE: return new AdManagerNativeCardAdapter();
                case FORMAT_BANNER: return new AdManagerNativeBannerAdapter();
                case FORMAT_VIDEO: return new AdManagerVideoAdapter();
            }
        }
        return null;
    }

    /**
     * Each source's config carries its position key (slot and source, where the Admob adapters keep
     * their id-group state) and the ten floor ids of its unit, highest first, that those adapters
     * walk.
     */
    private static ArrayList<AdLoadRequest> build(String json, String format, String tag, String highId, String id) {
        ArrayList<AdLoadRequest> requests = new ArrayList<>();
        for (String key : readKeys(json, format)) {
            // Any key not ending in -h, including s, loads the regular id.
            String unitId = key.endsWith("-h") ? highId : id;
            // A missing unit id drops the source instead of adding one without an id.
            if (TextUtils.isEmpty(unitId)) {
                continue;
            }
            AdConfig config = new AdConfig(unitId);
            // Example: tag BannerAds and key a-b-h give BannerAds_a-b-h. Duplicate keys give two
            // sources with the same position key.
            config.getExtras().putString("ad_position_key", tag + "_" + key);
            ArrayList<String> floorIds = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                // Example: unit id u gives u_0 through u_9.
                floorIds.add(unitId + "_" + i);
            }
            config.getExtras().putStringArrayList("id_list", floorIds);
            requests.add(new AdLoadRequest(key, tag, config));
        }
        return requests;
    }

    private static List<String> readKeys(String json, String format) {
        List<String> keys = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // Entries are trimmed, so " a-b-h " counts as a-b-h.
                    String key = array.optString(i, "").trim();
                    // The app's own source s is kept in every slot; other keys must match its
                    // format, so f-i-h is dropped from a banner slot.
                    if (SELF.equals(key) || format.equals(format(key))) {
                        keys.add(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error also drops keys read before it, so a broken config falls back
                // whole, not partly.
                keys.clear();
            }
        }
        // Also reached when the JSON is valid but holds no key of this format.
        if (keys.isEmpty()) {
            keys.add(NETWORK_ADMOB + "-" + format + "-h");
            keys.add(NETWORK_ADMOB + "-" + format + "-r");
        }
        return keys;
    }
}
