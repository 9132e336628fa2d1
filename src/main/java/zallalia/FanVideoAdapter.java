/*
 * Connects a bid-based rewarded video SDK to the mediation layer. load checks its inputs and
 * device conditions, stores the listener in callback, and asks BidFetcher for a VIDEO bid.
 * LoadCallback brings the result back on the UI thread, where ResultRunnable calls loadAd to
 * create the RewardedVideoAd and attach a listener that forwards SDK events to the mediation
 * listener. The destroyed flag and the callback field are shared with LoadCallback and its
 * runnables, so destroy stops pending bid results from going further.
 */
package zallalia;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import app.logging.AdLogger;
import ads.bidding.AdFormat;
import ads.bidding.BidFetcher;
import ads.bidding.BidResponse;
import ads.AdDebug;
import adload.AdConfig;
import adbase.AdError2;
import adload.AdLoadRequest;
import mediation.MediationAdapter;
import mediation.MediationCallbacks.MediationListener;
import device.DeviceUtils;

public class FanVideoAdapter extends MediationAdapter {
    /**
     * Assigned from the config id only once load passes every check; until then getIdentifier
     * passes null to formatId.
     */
    String placementId;
    RewardedVideoAd rewardedVideoAd;
    boolean adForChild;
    /**
     * Listener from the latest load call, read at run time by ErrorRunnable and ResultRunnable and
     * cleared by destroy.
     */
    MediationListener callback;
    /**
     * Only destroy sets this and nothing resets it, so after destroy no later bid result reaches
     * loadAd; LoadCallback and loadAd both check it.
     */
    boolean destroyed;
    AdConfig extras;

    public FanVideoAdapter() {
    }

    /**
     * Called by ResultRunnable on the UI thread with a fetched bid; the ad is built for the bid's
     * own platform placement id and carries the bid payload.
     */
    final void loadAd(final Activity activity, final MediationListener listener, BidResponse bidResponse) {
        try {
            // Checked again because destroy can run between LoadCallback posting the runnable and
            // the runnable executing.
            if (destroyed) {
                return;
            }

            rewardedVideoAd = new RewardedVideoAd(
                    activity.getApplicationContext(), bidResponse.platformPlacementId);

            // Each handler logs and forwards to the listener passed in, captured when the bid
            // arrived, so destroy clearing the callback field does not change which listener these
            // handlers use.
            RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    AdLogger.getInstance().log(activity, "FanVideo:onError errorCode:" + adError.getErrorCode());
                    if (null != listener) {
                        listener.onAdLoadFailed(activity, new AdError2("FanVideo:onError errorCode:" + adError.getErrorCode()));
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (null != listener) {
                        listener.onAdLoaded(activity, null);
                    }
                    AdLogger.getInstance().log(activity, "FanVideo:onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdLogger.getInstance().log(activity, "FanVideo:onAdClicked");
                    if (null != listener) {
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    AdLogger.getInstance().log(activity, "FanVideo:onLoggingImpression");
                    if (null != listener) {
                        listener.onAdImpression(activity);
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    AdLogger.getInstance().log(activity, "FanVideo:onRewardedVideoCompleted");
                    if (null != listener) {
                        listener.onRewarded(activity);
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    // Pairs with the onAdShow call in show, and runs before the listener hears of
                    // the close.
                    DeviceUtils.getInstance().onAdHide(activity);

                    AdLogger.getInstance().log(activity, "FanVideo:onRewardedVideoAdClosed");
                    if (null != listener) {
                        listener.onAdClosed(activity);
                    }
                }
            };
            RewardedVideoAd.RewardedVideoLoadAdConfigBuilder rewardedVideoLoadAdConfigBuilder = rewardedVideoAd
                    .buildLoadAdConfig()
                    .withAdListener(rewardedVideoAdListener)
                    .withBid(bidResponse.bidPayload);
            // The built config is not passed on to a load request.
            rewardedVideoLoadAdConfigBuilder.build();
        } catch (Throwable tr) {
            // Any failure while building, including a null bidResponse or activity, is reported as
            // a load failure and logged rather than thrown.
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError2("FanVideo:load exception, please check log " + tr.getMessage()));
            }
            AdLogger.getInstance().logException(activity, tr);
        }
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void destroy(Activity activity) {
        try {
            // Set before the SDK destroy call, so later bid results are dropped even if that call
            // throws.
            destroyed = true;
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
            // With callback cleared, an ErrorRunnable already queued finds null and reports
            // nothing.
            callback = null;
            AdLogger.getInstance().log(activity, "FanVideo:destroy");
        } catch (Throwable tr) {
            AdLogger.getInstance().logException(activity, tr);
        }
    }

    @Override
    public String getIdentifier() {
        return "FanVideo@" + formatId(placementId);
    }

    @Override
    public boolean show(Activity activity) {
        // Showing is disabled: the condition never holds and false is always returned.
        boolean isReady = false;
        try {
            if (rewardedVideoAd != null && isReady) {
                DeviceUtils.getInstance().onAdShow(activity);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return isReady;
    }

    @Override
    public void load(final Activity activity, AdLoadRequest adLoadRequest, final MediationListener listener) {
        AdLogger.getInstance().log(activity, "FanVideo:load");

        callback = listener;
        // A null listener cannot be told of a failure, so it raises IllegalArgumentException;
        // other missing inputs are reported through the listener, possibly with a null activity.
        if (activity == null || adLoadRequest == null || adLoadRequest.getConfig() == null || callback == null) {
            if (callback == null) {
                throw new IllegalArgumentException("FanVideo:Please check MediationListener is right.");
            } else {
                callback.onAdLoadFailed(activity, new AdError2("FanVideo:Please check params is right."));
            }
            return;
        }

        // Device conditions are checked before any bid is fetched; the installed-client check and
        // the muted check each end the load with their own failure message.
        if(!CountdownTimer.isFacebookInstalled(activity)){
            if (callback != null) {
                callback.onAdLoadFailed(activity, new AdError2("FanVideo:Facebook client not install."));
            }
            return;
        }

        if(AdDebug.isMuted(activity)){
            if (callback != null) {
                callback.onAdLoadFailed(activity, new AdError2("FanVideo:not support mute."));
            }
            return;
        }

        extras = adLoadRequest.getConfig();
        if (extras.getExtras() != null) {
            // A request whose extras set ad_for_child is refused before any fetch; adForChild
            // keeps the value read.
            adForChild = extras.getExtras().getBoolean("ad_for_child");
            if (adForChild) {
                if (callback != null) {
                    callback.onAdLoadFailed(activity, new AdError2("FanVideo:Facebook only serve users at least 13 years old."));
                }
                return;
            }
        }

        try {
            placementId = extras.getId();
            BidFetcher adFetcher = new BidFetcher();
            // The result comes back through a new LoadCallback bound to this adapter and activity,
            // which forwards it to the UI thread.
            adFetcher.fetchBid(activity, placementId, AdFormat.VIDEO, new LoadCallback(this, activity));
        } catch (Throwable tr) {
            // Exceptions thrown while starting the fetch are reported as load failures with the
            // exception message appended, then logged.
            if (callback != null) {
                callback.onAdLoadFailed(activity, new AdError2("FanVideo:load exception, please check log " + tr.getMessage()));
            }
            AdLogger.getInstance().logException(activity, tr);
        }
    }

    @Override
    public boolean isLoaded() {
        // The ad is never reported as loaded.
        return rewardedVideoAd != null && 0 != 0;
    }
}
