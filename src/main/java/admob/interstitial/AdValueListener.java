package admob.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import ad.request.AdManager;

/**
 * Forwards the ad revenue of a shown native ad (banner or card) to AdManager together with the
 * position key and common config.
 */
class AdValueListener implements OnPaidEventListener {

    final NativeLoadListener loader;

    final NativeAdLoadListener nativeAdLoadListener;

    AdValueListener(NativeLoadListener loader) {
        this.loader = loader;
        this.nativeAdLoadListener = null;
    }

    AdValueListener(NativeAdLoadListener nativeAdLoadListener) {
        this.loader = null;
        this.nativeAdLoadListener = nativeAdLoadListener;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        if (loader != null) {
            // The value is reported under the banner's current positionKey and commonConfig. An
            // empty string is sent when the ad has no response info.
            AdManager.reportAdValue(
                    loader.activity
                    , adValue, loader.banner.positionKey
                    , loader.banner.nativeAd.getResponseInfo() != null ? loader.banner.nativeAd.getResponseInfo().getResponseId() : ""
                    , "XAdmobNativeBanner"
                    , loader.banner.commonConfig);
            return;
        }
        Activity activity = nativeAdLoadListener.activity;
        AdmobNativeCard admobNativeCard = nativeAdLoadListener.admobNativeCard;
        // Reads the card's current nativeAd, which is null after destroy, and names the mediation
        // adapter class when response info is present.
        AdManager.reportAdValue(activity, adValue, admobNativeCard.positionKey,
                admobNativeCard.nativeAd.getResponseInfo() != null ? admobNativeCard.nativeAd.getResponseInfo().getMediationAdapterClassName() : "",
                "XAdmobNativeCard", admobNativeCard.commonConfig);
    }
}
