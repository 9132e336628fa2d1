package admob.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;

import ad.request.AdManager;

/**
 * Forwards the ad revenue of a shown native ad (banner or card) to AdManager together with the
 * position key and common config.
 */
class AdValueListener implements OnPaidEventListener {

    final NativeLoadListener loader;

    final NativeAdLoadListener nativeAdLoadListener;

    final NativeAd nativeAd;

    AdValueListener(NativeLoadListener loader) {
        this.loader = loader;
        this.nativeAdLoadListener = null;
        this.nativeAd = loader.banner.nativeAd;
    }

    AdValueListener(NativeAdLoadListener nativeAdLoadListener) {
        this.loader = null;
        this.nativeAdLoadListener = nativeAdLoadListener;
        this.nativeAd = nativeAdLoadListener.admobNativeCard.nativeAd;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        ResponseInfo responseInfo = nativeAd != null ? nativeAd.getResponseInfo() : null;
        if (loader != null) {
            // The value is reported under the banner's current positionKey and commonConfig. An
            // empty string is sent when the ad has no response info.
            AdManager.reportAdValue(
                    loader.activity
                    , adValue, loader.banner.positionKey
                    , responseInfo != null ? responseInfo.getResponseId() : ""
                    , "XAdmobNativeBanner"
                    , loader.banner.commonConfig);
            return;
        }
        Activity activity = nativeAdLoadListener.activity;
        AdmobNativeCard admobNativeCard = nativeAdLoadListener.admobNativeCard;
        // Reads the ad this listener was set on, which destroy does not clear, and names the
        // mediation adapter class when response info is present.
        AdManager.reportAdValue(activity, adValue, admobNativeCard.positionKey,
                responseInfo != null ? responseInfo.getMediationAdapterClassName() : "",
                "XAdmobNativeCard", admobNativeCard.commonConfig);
    }
}
