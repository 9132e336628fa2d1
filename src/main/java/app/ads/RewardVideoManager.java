/*
 * Wraps one rewarded video ad in a singleton. loadAd requests it once and showAd plays it, while
 * the listener forwards load, close, failure and reward events to a replaceable RewardCallback and
 * sends analytics events. destroyAd drops the callback and clears the static instance, so the next
 * getInstance builds a fresh manager.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.ads2.RewardAdListener;
import adbase.AdError2;
import ads2.AdRequest;
import analytics.EventTracker;
import app.promo.AdConfig;
import fullads.RewardedAd;
import adgate.AdGate;
import workout.WorkoutConfig;

public class RewardVideoManager {

    private static RewardVideoManager instance;
    private RewardedAd ad;
    /**
     * True from the start of loadAd's request until onAdLoaded or onAdLoadFailed runs.
     */
    private boolean loading = false;
    private boolean rewarded = false;
    private RewardCallback callback;

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        return instance;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(final Activity context, final boolean destroyOnClose, final RewardCallback callback) {
        // The callback is stored before the early returns. A repeated call while an ad exists, or
        // for an ad-free user, still sends later events to the newest callback.
        this.callback = callback;
        if (AdGate.INSTANCE.isAdFree()) {
            return;
        }
        // Only one ad per manager: an ad that is loaded or still pending blocks a new request.
        if (ad != null) {
            return;
        }
        loading = true;
        AdRequest adRequest = new AdRequest(new RewardAdListener() {
            @Override
            public void onAdLoaded(Context context) {
                loading = false;
                if (null != RewardVideoManager.this.callback) {
                    RewardVideoManager.this.callback.onLoaded();
                }
                EventTracker.sendEvent(context, "class", "激励视频加载成功");
            }

            @Override
            public void onAdClosed(Context context) {
                if (null != RewardVideoManager.this.callback) {
                    RewardVideoManager.this.callback.close();
                }
                // The listener's context must be an Activity because destroyAd needs one; for any
                // other context the ad is kept even when destroyOnClose is set.
                if (destroyOnClose && context instanceof Activity) {
                    destroyAd((Activity) context);
                }
            }

            @Override
            public void onAdClicked(Context context) {
                EventTracker.sendEvent(context, "class", "激励视频点击");

            }

            @Override
            public void onAdLoadFailed(Context context, AdError2 error) {
                if (null != RewardVideoManager.this.callback) {
                    RewardVideoManager.this.callback.onLoadFailed();
                }
                EventTracker.sendEvent(context, "class", "激励视频加载失败");
                loading = false;
                if (context instanceof Activity) {
                    destroyAd((Activity) context);
                }
            }

            @Override
            public void onRewarded(Context context) {
                rewarded = true;
                if (null != RewardVideoManager.this.callback) {
                    RewardVideoManager.this.callback.onRewarded();
                }
            }

        });
        ad = new RewardedAd();
        ad.load(context, AdConfig.addFourthAds(context, adRequest), WorkoutConfig.debugMode);

    }

    public void destroyAd(Activity context) {
        if (ad != null) {
            ad.destroy(context);
        }
        callback = null;
        // Clearing the singleton means the next getInstance caller gets a manager whose ad is
        // null, so it can load again.
        instance = null;
    }

    public void pauseAd(Activity activity) {
        if (ad != null) {
            ad.pause(activity);
        }
    }

    public void resumeAd(Activity activity) {
        if (ad != null) {
            ad.resume(activity);
        }
    }

    public void setCallback(RewardCallback callback) {
        this.callback = callback;

    }

    public boolean showAd(Activity context) {
        if (AdGate.INSTANCE.isAdFree()) {
            return false;
        }
        // True only when an ad exists and its own show call reports success. Ad-free users always
        // get false.
        if (ad != null && ad.show(context)) {
            EventTracker.sendEvent(context, "class", "激励视频显示成功");
            return true;
        }
        return false;
    }

    public interface RewardCallback {
        void onRewarded();

        void close();

        void onLoaded();

        void onLoadFailed();
    }
}
