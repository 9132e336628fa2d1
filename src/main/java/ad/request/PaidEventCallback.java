/*
 * Forwards each paid event of a rewarded ad to AdManager.reportAdValue with the ad unit id, the
 * common config and the response id of the ad captured at construction, or an empty string when
 * there is no response info.
 */
package ad.request;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

class PaidEventCallback implements OnPaidEventListener {

    final AdLoadCallback adLoadCallback;
    final RewardedAd rewardedAd;
    PaidEventCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
        this.rewardedAd = adLoadCallback.adapter.rewardedAd;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Reads the ad this listener was set on; destroy and later loads change only the
        // adapter's field.
        ResponseInfo responseInfo = rewardedAd != null ? rewardedAd.getResponseInfo() : null;
        // adUnitId and commonConfig are read at event time, so a later loadAd on the same adapter
        // changes what is reported.
        AdManager.reportAdValue(adLoadCallback.activity, adValue, adLoadCallback.adapter.adUnitId, responseInfo != null ? responseInfo.getResponseId() : "", "AdmobVideo", adLoadCallback.adapter.commonConfig);
    }
}
