/*
 * Builds ad load requests for five formats and appends them to a list the caller supplies. Shorter
 * overloads pass null for the options they lack to a fuller overload. The fullest overload checks
 * the unit, creates an AdConfig from its unit id, fills the config's extras with the unit's adh
 * and ads ids plus any format-specific values, and appends an AdLoadRequest tagged with an
 * AdManager format constant and the caller's name. Calls share no state; the list is the only
 * output.
 */
package ad.request;

import android.text.TextUtils;

import java.util.ArrayList;

import adrequest.AdConfig;
import adrequest.AdLoadRequest;
import adunit.AdPositionKey;
import adunit.AppOpenAdUnit;
import adunit.CoverSize;
import adunit.InterstitialAdUnit;
import adunit.LoadOptions;
import adunit.RewardedAdUnit;
import adunit.SkipInitOption;
import adunit.ViewAdUnit;

/**
 * Only static helpers: one list can gather requests for several formats over many calls before the
 * caller hands it on.
 */
public class AdBundles {
    public static void addInterstitial(final ArrayList<AdLoadRequest> commands, final InterstitialAdUnit provider, final String adUnitName) {
        addInterstitial(commands, provider, adUnitName, null);
    }

    // bundleOptions is accepted by every add method but not read
    public static void addInterstitial(final ArrayList<AdLoadRequest> commands, final InterstitialAdUnit provider, final String adUnitName, final LoadOptions bundleOptions) {
        // A null unit, or one whose unit id is null or empty, is skipped silently, so the list
        // stays unchanged and that slot gets no request.
        if (provider == null) {
            return;
        }
        if (TextUtils.isEmpty(provider.getUnitId())) {
            return;
        }
        AdConfig adConfig = new AdConfig(provider.getUnitId());
        adConfig.getExtras().putString("adh_id", provider.getAdhId());
        adConfig.getExtras().putString("ads_id", provider.getAdsId());
        commands.add(new AdLoadRequest(AdManager.INTERSTITIAL, adUnitName, adConfig));
    }

    /**
     * Same as the fuller overload but with no load options.
     */
    public static void addRewarded(final ArrayList<AdLoadRequest> commands, final RewardedAdUnit provider, final String adUnitName, final AdPositionKey key, final SkipInitOption skipInit) {
        addRewarded(commands, provider, adUnitName, key, skipInit, null);
    }

    public static void addRewarded(final ArrayList<AdLoadRequest> commands, final RewardedAdUnit provider, final String adUnitName, final AdPositionKey key, final SkipInitOption skipInit, final LoadOptions bundleOptions) {
        if (provider == null) {
            return;
        }
        if (TextUtils.isEmpty(provider.getUnitId())) {
            return;
        }
        AdConfig adConfig = new AdConfig(provider.getUnitId());
        adConfig.getExtras().putString("adh_id", provider.getAdhId());
        adConfig.getExtras().putString("ads_id", provider.getAdsId());
        // Only rewarded requests carry the position key; it is read from the key object on every
        // call that gets past the unit checks.
        adConfig.getExtras().putString("ad_position_key", key.getValue());
        // With no option given, the extras get no skip_init entry at all rather than a false
        // value.
        if (skipInit != null) {
            adConfig.getExtras().putBoolean("skip_init", skipInit.isSkipInit());
        }

        commands.add(new AdLoadRequest(AdManager.REWARDED, adUnitName, adConfig));
    }

    /**
     * Native overloads chain: this one adds a null skip option, and the next adds null load
     * options.
     */
    public static void addNative(final ArrayList<AdLoadRequest> commands, final ViewAdUnit provider, final String adUnitName,
                                 int layoutId, final CoverSize adSizeRef) {
        addNative(commands, provider, adUnitName, layoutId, adSizeRef, null);
    }

    public static void addNative(final ArrayList<AdLoadRequest> commands, final ViewAdUnit provider, final String adUnitName,
                                 int layoutId, final CoverSize adSizeRef, final SkipInitOption skipInit) {
        addNative(commands, provider, adUnitName, layoutId, adSizeRef, skipInit, null);
    }

    public static void addNative(final ArrayList<AdLoadRequest> commands, final ViewAdUnit provider, final String adUnitName,
                                 int layoutId, final CoverSize adSizeRef, final SkipInitOption skipInit,
                                 final LoadOptions bundleOptions) {
        if (provider == null) {
            return;
        }
        if (TextUtils.isEmpty(provider.getUnitId())) {
            return;
        }
        AdConfig adConfig = new AdConfig(provider.getUnitId());
        adConfig.getExtras().putString("adh_id", provider.getAdhId());
        adConfig.getExtras().putString("ads_id", provider.getAdsId());

        // A layout id of 0 means no layout and is left out; any other value, negative included, is
        // stored.
        if (layoutId != 0) {
            adConfig.getExtras().putInt("layout_id", layoutId);
        }

        if (adSizeRef != null) {
            // The width is stored only when positive: 0 leaves the key out, and a width of 320 is
            // stored as the float 320.0.
            if (adSizeRef.getCoverWidth() > 0) {
                adConfig.getExtras().putFloat("cover_width", adSizeRef.getCoverWidth());
            }
        }
        if (skipInit != null) {
            adConfig.getExtras().putBoolean("skip_init", skipInit.isSkipInit());
        }
        commands.add(new AdLoadRequest(AdManager.NATIVE, adUnitName, adConfig));
    }

    /**
     * Banner overload without load options.
     */
    public static void addBanner(final ArrayList<AdLoadRequest> commands, final ViewAdUnit provider, final String adUnitName, final int layoutId) {
        addBanner(commands, provider, adUnitName, layoutId, null);
    }

    public static void addBanner(final ArrayList<AdLoadRequest> commands, final ViewAdUnit provider, final String adUnitName, final int layoutId, final LoadOptions bundleOptions) {
        if (provider == null) {
            return;
        }
        if (TextUtils.isEmpty(provider.getUnitId())) {
            return;
        }
        AdConfig adConfig = new AdConfig(provider.getUnitId());
        // Writing the layout before the ids has no effect on the result, since each extra uses its
        // own key.
        if (layoutId != 0) {
            adConfig.getExtras().putInt("layout_id", layoutId);
        }

        adConfig.getExtras().putString("adh_id", provider.getAdhId());
        adConfig.getExtras().putString("ads_id", provider.getAdsId());
        commands.add(new AdLoadRequest(AdManager.BANNER, adUnitName, adConfig));
    }

    /**
     * App-open overload without load options.
     */
    public static void addAppOpen(final ArrayList<AdLoadRequest> commands, final AppOpenAdUnit provider, final String adUnitName) {
        addAppOpen(commands, provider, adUnitName, null);
    }

    /**
     * Builds the same extras as the interstitial path, differing only in the APP_OPEN tag.
     */
    public static void addAppOpen(final ArrayList<AdLoadRequest> commands, final AppOpenAdUnit provider, final String adUnitName, final LoadOptions bundleOptions) {
        if (provider == null) {
            return;
        }
        if (TextUtils.isEmpty(provider.getUnitId())) {
            return;
        }

        AdConfig adConfig = new AdConfig(provider.getUnitId());
        adConfig.getExtras().putString("adh_id", provider.getAdhId());
        adConfig.getExtras().putString("ads_id", provider.getAdsId());
        commands.add(new AdLoadRequest(AdManager.APP_OPEN, adUnitName, adConfig));
    }

}
