/*
 * Loads and shows one rewarded video ad through the Google Mobile Ads SDK for a mediation layer,
 * reporting each stage to a MediationListener. load checks its inputs, reads options from the
 * config extras and calls AdManager.init. When init reports success, the UI thread runs
 * loadRewardedAd, which builds the request, starts the asynchronous load and keeps the returned
 * RewardedAd. Callers then check isLoaded and call show. Dismissal or a failed show calls destroy,
 * which drops the ad, so each loaded ad is shown at most once. The fields rewardedAd, listener,
 * adUnitId and childDirected are shared between these methods and the SDK callbacks.
 */
package admob.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.AdDebug;
import adload.AdConfig;
import adbase.AdError2;
import adload.AdLoadRequest;
import mediation.MediationAdapter;
import mediation.MediationCallbacks;
import utils.AdUtils;
import app.logging.AdLogger;
import device.DeviceUtils;
import ad.request.AdManager;

public final class AdManagerVideoAdapter extends MediationAdapter {

    public static final Companion Companion = new Companion();

    /**
     * Prefixes every log line and every error message sent to the listener.
     */
    private final String TAG = "AdManagerVideo";
    /**
     * Starts empty, so before any load getIdentifier formats an empty id.
     */
    private String adUnitId = "";
    private AdConfig adConfig;
    private MediationCallbacks.MediationListener listener;
    /**
     * Passed to AdManager.reportAdValue with each paid event.
     */
    private String commonConfig;
    private FullScreenContentCallback unusedGuard;
    private RewardedAd rewardedAd;
    private boolean forChild;
    /**
     * Forwarded unchanged to AdManager.init.
     */
    private boolean skipInit;

    public AdManagerVideoAdapter() {

    }

    @Override
    public String getIdentifier() {
        // Joins TAG and the formatted unit id with "@". After a load of a unit id X, this is
        // "AdManagerVideo@" followed by formatId(X).
        return TAG + "@" + formatId(adUnitId);
    }

    @Override
    public void load(Activity activity, AdLoadRequest request, final MediationCallbacks.MediationListener listener) {
        AdLogger.getInstance().log(activity, TAG + ":load");

        // A null listener throws because there is nothing to report to. Any other missing argument
        // is reported through onAdLoadFailed, and the method returns without loading.
        if (activity == null || request == null || request.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException(TAG + ":Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new AdError2(TAG + ":Please check params is right."));
            return;
        }

        this.listener = listener;
        adConfig = request.getConfig();

        // These fields persist across loads, so a config without extras keeps the previous values.
        // On the first load they stay at false, null and false. Keys missing from the Bundle give
        // false, or "" for common_config.
        if (adConfig.getExtras() != null) {
            forChild = adConfig.getExtras().getBoolean("ad_for_child");
            commonConfig = adConfig.getExtras().getString("common_config", "");
            skipInit = adConfig.getExtras().getBoolean("skip_init");
        }

        // Only a true flag calls setChildDirected. A false flag makes no call.
        if (forChild) {
            AdManager.setChildDirected();
        }

        // The init result may arrive off the UI thread. runOnUiThread moves both the load and the
        // failure report onto it.
        AdManager.init(activity, skipInit, result -> activity.runOnUiThread(() -> {
            if (result) {
                loadRewardedAd(activity, adConfig);
            } else {
                if (listener != null) {
                    listener.onAdLoadFailed(activity, new AdError2(TAG + ":Admob has not been inited or is initing"));
                }
            }
        }));
    }

    private boolean childDirected;

    /**
     * Any Throwable while the callbacks and request are being built, or while the load is
     * starting, becomes onAdLoadFailed and a logged exception. Callbacks that run later are
     * outside this try block.
     */
    private void loadRewardedAd(final Activity activity, AdConfig adConfig) {
        try {
            String id = adConfig.getId();
            if (AdDebug.enabled) {
                Log.e("ad_log", TAG + ":id " + id);
            }

            // Stored before the load so getIdentifier and paid-event logging use the id being requested.
            adUnitId = id;

            // Attached to the ad only in onAdLoaded, so these events refer to the ad that was
            // loaded.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    AdLogger.getInstance().log(activity, TAG + ":onAdShowedFullScreenContent");
                    if (listener != null) {
                        listener.onAdShown(activity);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdLogger.getInstance().log(activity, TAG + ":onAdFailedToShowFullScreenContent:" + adError.getCode() + " -> " + adError.getMessage());

                    // The hide notice is gated on the same flag as the onAdShow call in show, so
                    // the two stay paired.
                    if (!childDirected) {
                        DeviceUtils.getInstance().onAdHide(activity);
                    }

                    if (listener != null) {
                        listener.onAdClosed(activity);
                    }

                    // A failed show also ends the ad: the listener sees onAdClosed and the loaded
                    // ad is released, so isLoaded turns false.
                    destroy(activity);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdLogger.getInstance().log(activity, TAG + ":onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                    AdLogger.getInstance().log(activity, TAG + ":onAdClicked");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdLogger.getInstance().log(activity, TAG + ":onAdDismissedFullScreenContent");

                    // Same pairing with onAdShow as in the failed-show path.
                    if (!childDirected) {
                        DeviceUtils.getInstance().onAdHide(activity);
                    }

                    if (listener != null) {
                        listener.onAdClosed(activity);
                    }
                    // Dropping the ad after dismissal makes isLoaded false, so a new load is
                    // needed before the next show.
                    destroy(activity);
                }
            };


            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
            ConsentStatus consentStatus = AdUtils.getConsentStatus(activity);
            // For example, NON_PERSONALIZED consent adds extras {npa: "1"} for AdMobAdapter. Any
            // other status sends the request without extras.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            // Recomputed on every load. It is true when AdDebug is enabled or the device is a test
            // device. Besides setting test mode, it decides whether show and the close callbacks
            // notify DeviceUtils.
            childDirected = (AdDebug.isEnabled(activity) || DeviceUtils.isTestDevice(activity));
            AdManager.setTestMode(activity, childDirected);


            // Runs asynchronously with the application context. The outcome arrives only through
            // one of the two callback methods below.
            RewardedAd.load(activity.getApplicationContext(),
                    adUnitId, builder.build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // The SDK error code and message are copied into both the log line and
                            // the AdError2 text.
                            AdLogger.getInstance().log(activity, TAG + ":onAdFailedToLoad:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());

                            if (listener != null) {
                                listener.onAdLoadFailed(activity, new AdError2(TAG + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
                            }
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            super.onAdLoaded(ad);
                            // Stored before the listener is told, so isLoaded is already true when
                            // onAdLoaded runs.
                            rewardedAd = ad;
                            rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                            AdLogger.getInstance().log(activity, TAG + ":onAdLoaded");
                            if (listener != null) {
                                // No ad object is passed to the listener; callers check isLoaded
                                // and call show.
                                listener.onAdLoaded(activity, null);
                                if (rewardedAd != null) {
                                    // Paid events are reported with the response id of this ad, not of a later one.
                                    rewardedAd.setOnPaidEventListener(adValue -> AdManager.reportAdValue(activity, adValue,
                                            adUnitId,
                                            (ad.getResponseInfo() != null ? ad.getResponseInfo().getResponseId() : null),
                                            TAG, commonConfig));
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError2(TAG + ":load exception, please check log"));

            }

            AdLogger.getInstance().logException(activity, e);
        }
    }

    @Override
    public void onResume(Context ctx) {

    }

    @Override
    public void onPause(Context ctx) {

    }

    /**
     * Detaches the full-screen callback before dropping the reference, so the released ad no
     * longer reaches the listener. With no ad loaded, the call only logs.
     */
    @Override
    public void destroy(Activity activity) {
        try {
            if (rewardedAd != null) {

                rewardedAd.setFullScreenContentCallback(null);
            }

            rewardedAd = null;
            AdLogger.getInstance().log(activity, TAG + ":destroy");

        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);

        }
    }

    /**
     * Synchronized like show, so a check and a show from different threads see the same field
     * state.
     */
    @Override
    public synchronized boolean isLoaded() {
        return rewardedAd != null;
    }

    /**
     * Returns true once show has been requested on a loaded ad. It returns false when no ad is
     * loaded or show throws. The ad is not cleared here but in the dismissal or failure callbacks.
     */
    @Override
    public synchronized boolean show(Activity activity) {
        try {
            if (rewardedAd != null) {
                if (!childDirected) {
                    DeviceUtils.getInstance().onAdShow(activity);
                }

                if (rewardedAd != null) {
                    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public final void onUserEarnedReward(final RewardItem rewardItem) {
                            AdLogger.getInstance().log(activity.getApplicationContext(), TAG + ":onRewarded");
                            if (listener != null) {
                                listener.onRewarded(activity.getApplicationContext());
                            }

                        }
                    });
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reports the value computed by the last loadRewardedAd, and false before any load.
     */
    public final boolean isChildDirected() {
        return childDirected;
    }

    /**
     * Has no members. Its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
