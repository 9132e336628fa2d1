/*
 * Holds process-wide, mutable ad settings for four ad tiers and turns them into provider entries
 * on an AdRequest. Each tier has a JSON string that starts as "[]", plus name, key and enabled
 * arrays of equal length: four entries for the first two tiers and three for the last two. Each
 * add method reads its tier's JSON through a private getter, hands it to an AdProviders factory
 * and appends the result to the caller's request. Other helpers record an ad error in the "Global"
 * preferences and convert minute-based preferences to milliseconds.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ids.AdTypeIds;
import ads.AdProviders;
import ads2.AdRequest;
import ads.AdUtils;

public class AdConfig {


    // 第一手
    public static String primaryAdJson = "[]";
    // 第一手广告商数据 最后一个为自有广告
    public final static String[] primarySourceNames = {"Admob Advance", "Fan", "AdManager", "Self"};

    /**
     * Has one entry per name in primarySourceNames; each entry holds one or two quoted keys joined
     * by commas, without surrounding brackets.
     */
    public static final String[] primarySourceKeys = {
            "\"a-n-h\",\"a-n-r\"",
            "\"f-n-h\"",
            "\"am-n-h\",\"am-n-r\"",
            "\"s\""};

    public static boolean[] primarySourceEnabled = {false, false, false, false};

    // 第二手
    public static String secondaryAdJson = "[]";
    // 第二手广告商数据
    public final static String[] secondarySourceNames = {"Admob Advance", "Fan", "AdManager", "Self"};

    public static final String[] secondarySourceKeys = {
            "\"a-b-h\", \"a-b-r\"",
            "\"f-b-h\"",
            "\"am-b-h\", \"am-b-r\"",
            "\"s\""};

    public static boolean[] secondarySourceEnabled = {false, false, false, false};

    // 第三手
    public static String thirdAdJson = "[]";
    // 第三手广告商数据 对应插屏广告
    public final static String[] thirdSourceNames = {"Admob", "Fan", "AdManager"};

    public static final String[] thirdSourceKeys = {
            "\"a-i-h\", \"a-i-r\"",
            "\"f-i-h\",\"f-i-r\"",
            "\"am-i-h\", \"am-i-r\""};

    public static boolean[] thirdSourceEnabled = {false, false, false};

    // 第四手
    public static String fourthAdJson = "[]";
    // 第四手广告商数据 对应激励广告
    public final static String[] fourthSourceNames = {"Admob", "Fan", "AdManager"};

    public static final String[] fourthSourceKeys = {
            "\"a-v-h\", \"a-v-r\"",
            "\"f-v-h\",\"f-v-r\"",
            "\"am-v-h\", \"am-v-r\""};

    public static boolean[] fourthSourceEnabled = {false, false, false};

    // 缓存超时时间
    public static long adCacheTimeout = 1000 * 60 * 55;

    public static int defaultIntervalMinutes = 30;


    /**
     * Mode 0 is Context.MODE_PRIVATE, so the "Global" file is private to this app.
     */
    public static SharedPreferences getGlobalPrefs(Context context) {
        return context.getSharedPreferences("Global", 0);
    }

    /**
     * Stores a fixed error flag of 1 with the current time; commit() writes before it returns.
     */
    public static void recordAdError(Context context) {
        SharedPreferences globalPrefs = getGlobalPrefs(context);
        SharedPreferences.Editor prefsEditor = globalPrefs.edit();
        prefsEditor.putInt("ad_error_code", 1);
        prefsEditor.putLong("ad_error_time", System.currentTimeMillis());
        prefsEditor.commit();
    }


    /**
     * Only the exact string "[]" becomes empty. Any other value, null included, is returned
     * unchanged, because TextUtils.equals accepts null.
     */
    private static String getSecondaryAdJson() {
        if (TextUtils.equals(secondaryAdJson, "[]")) {
            return "";
        }
        return secondaryAdJson;
    }

    private static String getPrimaryAdJson() {
        if (TextUtils.equals(primaryAdJson, "[]")) {
            return "";
        }
        return primaryAdJson;
    }

    private static String getThirdAdJson() {
        if (TextUtils.equals(thirdAdJson, "[]")) {
            return "";
        }
        return thirdAdJson;
    }

    private static String getFourthAdJson() {
        if (TextUtils.equals(fourthAdJson, "[]")) {
            return "";
        }
        return fourthAdJson;
    }


    /**
     * Returns the same request it was given after appending the banner entries built from the
     * first tier's JSON, so calls can be chained.
     */
    public static AdRequest addPrimaryAds(Context context, AdRequest request) {
        request.addAll(AdProviders.getBannerAds(context,
                AdTypeIds.primaryId, getPrimaryAdJson()));
        return request;
    }

    /**
     * Passes secondaryId as both id arguments. addSecondaryBannerAds reads the same second-tier
     * JSON but passes secondaryBannerId instead.
     */
    public static AdRequest addSecondaryAds(Context context, AdRequest request) {
        request.addAll(AdProviders.getCountryAds(context,
                AdTypeIds.secondaryId, AdTypeIds.secondaryId,
                getSecondaryAdJson()));
        return request;
    }

    public static AdRequest addSecondaryBannerAds(Context context, AdRequest request) {
        request.addAll(AdProviders.getRestAds(context,
                AdTypeIds.secondaryBannerId, AdTypeIds.secondaryBannerId,
                getSecondaryAdJson()));
        return request;
    }

    public static AdRequest addThirdAds(Context context, AdRequest request) {
        request.addAll(AdProviders.getInterstitialAds(context, getThirdAdJson()));
        return request;
    }

    /**
     * Differs from addThirdAds only in calling getSplashAds with a true flag instead of
     * getInterstitialAds; both read the third-tier JSON.
     */
    public static AdRequest addThirdAdsWithFlag(Context context, AdRequest request) {
        request.addAll(AdProviders.getSplashAds(context, getThirdAdJson(), true));
        return request;
    }

    public static AdRequest addFourthAds(Context context, AdRequest request) {
        request.addAll(AdProviders.getRewardAds(context, getFourthAdJson()));
        return request;
    }

    /**
     * Reads the stored value in minutes and converts it, so the default of 30 gives 30 * 60 * 1000
     * = 1,800,000 ms. The int product stays in range for values up to 35,791 minutes.
     */
    public static int getAdRequestInterval(Activity activity) {
        return AdUtils.getIntPref(activity, "ad_request_interval", defaultIntervalMinutes)
                * 60 * 1000;
    }

    public static int getAdExpiredTime(Activity activity) {
        return AdUtils.getIntPref(activity, "ad_expired_time", defaultIntervalMinutes)
                * 60 * 1000;
    }
}
