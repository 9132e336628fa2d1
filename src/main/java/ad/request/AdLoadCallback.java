/*
 * Receives the rewarded-ad load result for one AdmobVideoAdapter.loadAd call and hands it back to
 * the adapter. On success it stores the ad in the adapter, where isLoaded and show find it, then
 * wires the full-screen callback, notifies the listener and attaches paid-event reporting. On
 * failure it logs the SDK error code and message and forwards them to the listener.
 */
package ad.request;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adbase.AdError2;
import app.logging.AdLogger;

class AdLoadCallback extends RewardedAdLoadCallback {

    final AdmobVideoAdapter adapter;
    final FullScreenContentCallback fullScreenCallback;
    final Activity activity;
    AdLoadCallback(AdmobVideoAdapter adapter, FullScreenContentCallback fullScreenCallback, Activity activity) {
        this.adapter = adapter;
        this.fullScreenCallback = fullScreenCallback;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        adapter.rewardedAd = rewardedAd;
        // Attached before the listener hears of the load, so a show started from inside onAdLoaded
        // still reports its events to the adapter.
        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
        AdLogger.getInstance().log(activity, "AdmobVideo:onAdLoaded");

        if(adapter.listener != null) {
            adapter.listener.onAdLoaded(activity, null);

            // Checked again because the listener call may clear the ad, for example through
            // destroy; paid reporting is only attached when a listener exists.
            if(adapter.rewardedAd != null) {
                adapter.rewardedAd.setOnPaidEventListener(new PaidEventCallback(this));
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        AdLogger.getInstance().log(activity, "AdmobVideo:onAdFailedToLoad:" + adError.getCode() + " -> " + adError.getMessage());
        if(adapter.listener != null) {
            adapter.listener.onAdLoadFailed(activity, new AdError2("AdmobVideo:onAdFailedToLoad errorCode:" + adError.getCode() + " -> " + adError.getMessage()));
        }
    }
}
