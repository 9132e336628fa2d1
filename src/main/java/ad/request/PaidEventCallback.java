package ad.request;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * Forwards each paid event with the adapter's current ad unit id and common config.
 */
class PaidEventCallback implements OnPaidEventListener {

    final AdLoadCallback adLoadCallback;
    PaidEventCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Reads the adapter's live ad, so it sees the latest ad object and not one captured when
        // the listener was set.
        AdManager.reportAdValue(adLoadCallback.activity, adValue, adLoadCallback.adapter.adUnitId, adLoadCallback.adapter.rewardedAd.getResponseInfo() != null ? adLoadCallback.adapter.rewardedAd.getResponseInfo().getResponseId() : "", "AdmobVideo", adLoadCallback.adapter.commonConfig);
    }
}
