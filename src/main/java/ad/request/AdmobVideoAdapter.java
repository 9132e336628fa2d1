/*
 * Loads and shows a rewarded video through the Google Mobile Ads SDK and relays its lifecycle to a
 * MediationListener. load checks its input, reads the config extras and asks AdManager to
 * initialise; AdmobInitCallback and InitResultRunnable then call loadAd on the UI thread, which
 * picks the ad unit id, builds the request and starts RewardedAd.load with an AdLoadCallback. That
 * callback stores the ad in rewardedAd, the shared state that isLoaded and show read and destroy
 * clears. A close or a failed show calls destroy, so a new load is needed before show returns true
 * again.
 */
package ad.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import mediation.MediationAdapter;
import mediation.MediationCallbacks;
import ads.AdDebug;
import adload.AdConfig;
import adbase.AdError2;
import adload.AdLoadRequest;
import app.logging.AdLogger;
import device.DeviceUtils;
import utils.AdUtils;

/**
 * admob 激励视频广告
 */
public class AdmobVideoAdapter extends MediationAdapter {

    AdConfig adConfig;
    boolean forChild;
    /**
     * Set by loadAd; when true, show and the close callbacks skip DeviceUtils onAdShow and
     * onAdHide.
     */
    boolean adSuppressed = false;
    /**
     * Read at event time by the full-screen and reward callbacks, so a later load with a new
     * listener redirects events of an ad already loaded.
     */
    MediationCallbacks.MediationListener listener;
    String adUnitId;
    /**
     * Alternative ad unit ids from the config extras, empty when the key is absent; loadAd chooses
     * among them and the config id.
     */
    String adxId, adhId, adsId;
    String commonConfig;
    String adcId;
    boolean skipInit;

    /**
     * The ready ad: set by AdLoadCallback.onAdLoaded, cleared by destroy; non-null means show can
     * proceed.
     */
    RewardedAd rewardedAd;

    @Override
    public void load(Activity activity, AdLoadRequest request, MediationCallbacks.MediationListener listener) {
        AdLogger.getInstance().log(activity, "AdmobVideo:load");
        // With no listener there is nowhere to report, so that case throws; any other missing
        // input is reported as a load failure.
        if(activity == null || request == null || request.getConfig() == null || listener == null) {
            if(listener == null) {
                throw new IllegalArgumentException("AdmobVideo:Please check MediationListener is right.");
            } else {
                listener.onAdLoadFailed(activity, new AdError2("AdmobVideo:Please check params is right."));
            }
            return;
        }

        this.listener = listener;
        this.adConfig = request.getConfig();
        // Without extras these fields keep the values of an earlier load on this instance, or
        // false and null on the first one.
        if(adConfig.getExtras() != null) {
            this.forChild = adConfig.getExtras().getBoolean("ad_for_child");
            this.adxId = adConfig.getExtras().getString("adx_id", "");
            this.adhId = adConfig.getExtras().getString("adh_id", "");
            this.adsId = adConfig.getExtras().getString("ads_id", "");
            this.adcId = adConfig.getExtras().getString("adc_id", "");
            this.commonConfig = adConfig.getExtras().getString("common_config", "");
            this.skipInit = adConfig.getExtras().getBoolean("skip_init");
        }
        // Applied before init so the setting is in place when the request is built.
        if (forChild) {
            AdManager.setChildDirected();
        }
        AdManager.init(activity, skipInit, new AdmobInitCallback(this, activity, listener));
    }

    final void loadAd(Activity activity, AdConfig adConfig) {
        try{
            String id = adConfig.getId();
            // Order of choice: adxId, then adcId, each only when non-empty and its AdUtils check
            // passes; otherwise getIdType picks adhId for 1 or adsId for 2. Example: adxId empty,
            // adcId set but useAdcId false, priority 2 and adsId "s" gives id "s"; with adsId
            // empty the config id stays.
            if(!TextUtils.isEmpty(adxId) && AdUtils.useAdxId(activity, commonConfig)) {
                id = adxId;
            } else if(!TextUtils.isEmpty(adcId) && AdUtils.useAdcId(activity, commonConfig)) {
                id = adcId;
            } else {
                int priority = AdUtils.getIdType(activity, commonConfig);
                if(priority == 1 && !TextUtils.isEmpty(adhId)) {
                    id = adhId;
                } else if(priority == 2 && !TextUtils.isEmpty(adsId)) {
                    id = adsId;
                }
            }
            if(AdDebug.enabled) Log.e("ad_log", "AdmobVideo:id " + id);
            adUnitId = id;

            // Built per load; it uses the activity passed here but the adapter's current listener
            // field.
            FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if(listener != null) {
                        listener.onAdClicked(activity);
                    }
                    AdLogger.getInstance().log(activity, "AdmobVideo:onAdClicked");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdLogger.getInstance().log(activity, "AdmobVideo:onAdDismissedFullScreenContent");
                    if(!adSuppressed) {
                        DeviceUtils.getInstance().onAdHide(activity);
                    }
                    if(listener != null) {
                        listener.onAdClosed(activity);
                    }
                    AdmobVideoAdapter.this.destroy(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if(!adSuppressed) {
                        DeviceUtils.getInstance().onAdHide(activity);
                    }
                    AdLogger.getInstance().log(activity, "AdmobVideo:onAdFailedToShowFullScreenContent:" + adError.getCode() + " -> " + adError.getMessage());
                    if(listener != null) {
                        listener.onAdClosed(activity);
                    }
                    AdmobVideoAdapter.this.destroy(activity);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdLogger.getInstance().log(activity, "AdmobVideo:onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    AdLogger.getInstance().log(activity, "AdmobVideo:onAdShowedFullScreenContent");
                    if(listener != null) {
                        listener.onAdShowed(activity);
                    }
                }
            };

            AdRequest.Builder builder = new AdRequest.Builder();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads when consent is
            // recorded as non-personalized.
            if (AdUtils.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            // The assignment both stores adSuppressed for the later show and close callbacks and
            // passes it to AdManager as the test-mode flag.
            AdManager.setTestMode(activity, adSuppressed = (AdDebug.isEnabled(activity) || DeviceUtils.isTestDevice(activity)));

            AdLoadCallback adLoadCallback = new AdLoadCallback(this, fullScreenCallback, activity);
            RewardedAd.load(activity.getApplicationContext(), adUnitId, builder.build(), adLoadCallback);
        }catch (Throwable e) {
            if(listener != null) {
                listener.onAdLoadFailed(activity, new AdError2("AdmobVideo:load exception, please check log"));
            }
            AdLogger.getInstance().logException(activity, e);
        }
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public synchronized boolean isLoaded() {
        if(rewardedAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean show(Activity activity) {
        try {
            if(rewardedAd != null) {
                if(!adSuppressed) DeviceUtils.getInstance().onAdShow(activity);
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        AdLogger.getInstance().log(activity.getApplicationContext(), "AdmobVideo:onRewarded");
                        if(listener != null) {
                            // The reward is reported with the application context, not the
                            // activity passed to show.
                            listener.onRewarded(activity.getApplicationContext());
                        }
                    }
                });
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void destroy(Activity activity) {
        try {
            if(rewardedAd != null) {
                // Detaching the callback stops the dropped ad from reporting to this adapter; with
                // no ad loaded this method only logs.
                rewardedAd.setFullScreenContentCallback(null);
                rewardedAd = null;
            }
            AdLogger.getInstance().log(activity, "AdmobVideo:destroy");
        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);
        }
    }

    @Override
    public String getIdentifier() {
        return "AdmobVideo@" + formatId(adUnitId);
    }
}
