package admob.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import ad.request.AdManager;

/**
 * Forwards the ad revenue of a shown native ad to AdManager together with the position key and
 * common config.
 */
class AdValueListener implements OnPaidEventListener {

    final NativeAdLoadListener nativeAdLoadListener;

    AdValueListener(NativeAdLoadListener nativeAdLoadListener) {
        this.nativeAdLoadListener = nativeAdLoadListener;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        Activity activity = nativeAdLoadListener.activity;
        AdmobNativeCard admobNativeCard = nativeAdLoadListener.admobNativeCard;
        // Reads the card's current nativeAd, which is null after destroy, and names the mediation
        // adapter class when response info is present.
        AdManager.logAdValue(activity, adValue, admobNativeCard.positionKey,
                admobNativeCard.nativeAd.getResponseInfo() != null ? admobNativeCard.nativeAd.getResponseInfo().getMediationAdapterClassName() : "",
                "XAdmobNativeCard", admobNativeCard.commonConfig);
    }
}
