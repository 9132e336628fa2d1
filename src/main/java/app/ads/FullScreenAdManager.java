/*
 * Keeps at most one full-screen ad in a lazily created singleton, loading it ahead of time and
 * showing it once for a placement. loadAd yields to a still-valid splash ad, reuses a loaded ad
 * that has not expired, and otherwise discards the current ad and starts a fresh request. The load
 * callbacks update requestTime and loadTime and report to the shared StateListener. showAd checks
 * ad-free status, validity, the adShown flag and a debug per-placement switch before showing.
 * destroyAd resets ad, adShown, loadTime and listener together, and isAdValid calls it when the
 * loaded ad has aged past the configured expiry.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import logging.Logger;

import app.ads2.FullAdListener;
import app.bannerads.BooleanListener;
import app.bannerads.StateListener;
import app.promo.AdConfig;
import app.promo.PrefsStore;
import adbase.AdError2;
import ads2.AdRequest;
import analytics.EventLogger;
import debug.DebugPrefs;
import fullads.FullScreenAd;
import mediation.FullAdMediation;
import adgate.AdGate;
import workout.WorkoutConfig;

public class FullScreenAdManager {
    private static FullScreenAdManager instance;
    private FullScreenAd ad;
    /**
     * Start time of the request in flight; 0 when none is pending, because both load callbacks
     * reset it.
     */
    private long requestTime;
    /**
     * Time the current ad finished loading, which isAdValid uses to measure its age; 0 before any
     * load and after a successful show.
     */
    private long loadTime;
    private boolean adShown;
    private StateListener listener;

    public static FullScreenAdManager getInstance() {
        if (instance == null) {
            instance = new FullScreenAdManager();
        }
        return instance;
    }

    /**
     * Valid means loaded and no older than AdConfig.getAdExpiredTime. An expired ad is destroyed
     * here, and that also clears listener.
     */
    public boolean isAdValid(Activity context) {
        if (this.ad == null || !this.ad.isLoaded()) {
            return false;
        }
        if (System.currentTimeMillis() - loadTime > AdConfig.getAdExpiredTime(context)) {
            destroyAd(context);
            Logger.tag("OtherFullAdManager").log("上次加载的广告已经过期，销毁广告");
            return false;
        }
        return true;
    }

    private void destroyAd(Activity context) {
        try {
            if (this.ad != null) {
                Logger.tag("OtherFullAdManager").log("销毁广告");
                ad.destroy(context);
                ad = null;
            }
            adShown = false;
            loadTime = 0;
            listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadAd(final Activity context) {
        if (context == null) {
            Logger.tag("OtherFullAdManager").log("context is null");
            return;
        }
        if (AdGate.INSTANCE.isAdFree()) {
            Logger.tag("OtherFullAdManager").log("已经开通广告付费,无需加载广告");
            return;
        }
        // The splash ad takes priority: while one is loaded and unexpired, no second full-screen
        // ad is requested. The listener still gets onHide, just as it would on a finished load.
        if (SplashAdManager.getInstance().isAdValid(context)) {
            Logger.tag("OtherFullAdManager").log("闪屏全屏广告加载完成，还未展示，无需加载其它全屏广告");
            if (listener != null) {
                listener.onHide();
            }
            return;
        }

        // A shown ad is never reused; it is destroyed so the checks below start from an empty
        // slot.
        if (adShown) {
            Logger.tag("OtherFullAdManager").log("上次加载的广告已经展示过,销毁广告,重新加载");
            destroyAd(context);
            adShown = false;
        }
        if (isAdValid(context)) {
            Logger.tag("OtherFullAdManager").log("广告已经加载过，无需再重复加载");
            if (listener != null) {
                listener.onHide();
            }
            return;
        }
        // Example: with an interval of 30000 ms, a request started 40000 ms ago that never
        // answered counts as timed out and is fully reset through destroyAd.
        if (requestTime != 0 && System.currentTimeMillis() - requestTime > AdConfig.getAdRequestInterval(context)) {
            Logger.tag("OtherFullAdManager").log("上次广告加载超时,销毁广告,重新加载");
            destroyAd(context);
        }
        // Any ad still held at this point is an unfinished request. It is destroyed without
        // touching listener or the flags before its replacement is created.
        if (this.ad != null) {
            ad.destroy(context);
            ad = null;
        }
        final FullScreenAd requestAd = new FullScreenAd();
        AdRequest adRequest = new AdRequest(new FullAdListener() {
            @Override
            public void onAdLoaded(Context context) {
                Logger.tag("OtherFullAdManager").log("广告加载成功");
                requestTime = 0;
                loadTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onHide();
                }
            }

            @Override
            public void onAdClosed(Context adContext) {
                Logger.tag("OtherFullAdManager").log("广告关闭");
                if (listener != null) {
                    listener.onShow();
                }
                // Only the current request may reset state, so a close from a replaced ad cannot
                // destroy the newer one. destroyAd receives the Activity passed to loadAd, not
                // adContext.
                if (FullScreenAdManager.this.ad == requestAd) {
                    destroyAd(context);
                }
            }

            @Override
            public void onAdClicked(Context context) {

            }

            @Override
            public void onAdLoadFailed(Context adContext, AdError2 error) {
                Logger.tag("OtherFullAdManager").log("广告加载失败 :" + error);
                // Failures from a superseded request are ignored so they cannot cancel or destroy
                // the newer request.
                if (FullScreenAdManager.this.ad != requestAd) {
                    return;
                }
                requestTime = 0;
                if (listener != null) {
                    listener.onCancel();
                }
                destroyAd(context);
            }

        });
        Logger.tag("OtherFullAdManager").log("开始加载广告");
        // requestTime is set before the load starts, so a callback that fires immediately still
        // clears it.
        requestTime = System.currentTimeMillis();
        this.ad = requestAd;
        ad.load(context, AdConfig.addThirdAds(context, adRequest), WorkoutConfig.debugMode);
    }

    public void setListener(StateListener stateListener) {
        this.listener = stateListener;
    }

    public void showAd(final Activity activity, String placementId, final BooleanListener callback) {
        if (activity == null) {
            Logger.tag("OtherFullAdManager").log("context is null,展示失败");
            if (callback != null) {
                callback.onToggle(false);
            }
            return;
        }
        if (AdGate.INSTANCE.isAdFree()) {
            Logger.tag("OtherFullAdManager").log("已经开通广告付费,无需显示广告");
            if (callback != null) {
                callback.onToggle(false);
            }
            return;
        }
        if (!isAdValid(activity)) {
            Logger.tag("OtherFullAdManager").log("广告不存在或者过期,展示失败");
            if (callback != null) {
                callback.onToggle(false);
            }
            return;
        }
        // Reached only if a shown ad still passes isAdValid. The ad is discarded here rather than
        // shown a second time.
        if (adShown) {
            Logger.tag("OtherFullAdManager").log("广告已经展示过无需再展示");
            if (callback != null) {
                callback.onToggle(false);
            }
            destroyAd(activity);
            return;
        }
        final String finalPlacementId = placementId;
        // When debug prefs are on, a placement can be switched off through a stored boolean keyed
        // by its id. The default of true keeps placements that were never set showing.
        if (DebugPrefs.isDebugEnabled(activity) && !PrefsStore.getBoolean2(activity, placementId, true)) {
            if (callback != null) {
                callback.onToggle(false);
            }
            Logger.tag("OtherFullAdManager").log("debug中设置'" + FullAdHelper.getPlacementName(placementId) + "'位置不展示");

            return;
        }

        ad.show(activity, new FullAdMediation.ShowListener() {

            @Override
            public void onShowResult(boolean success) {
                EventLogger.logEvent(activity, "OtherFullAdManager", finalPlacementId + ",success=" + success);
                if (success) {
                    Logger.tag("OtherFullAdManager").log("广告展示成功");
                    // Zeroing loadTime makes the next isAdValid measure the ad's age from the
                    // epoch, so the shown ad reads as expired for any expiry shorter than the
                    // current epoch time.
                    adShown = true;
                    loadTime = 0;
                } else {
                    Logger.tag("OtherFullAdManager").log("广告展示失败");
                }
                if (callback != null) {
                    callback.onToggle(success);
                }
            }
        });
    }
}
