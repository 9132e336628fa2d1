/*
 * Receives a loaded native ad for one id of a banner, updates the tracker, builds the view and
 * reports success or failure to the banner's listener.
 */
package admob.interstitial;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import app.logging.AdLogger;
import adbase.AdError2;

class NativeLoadListener implements NativeAd.OnNativeAdLoadedListener {

    final AdmobNativeBanner banner;

    final Activity activity;

    final String id;

    NativeLoadListener(AdmobNativeBanner banner, Activity activity, String id) {
        this.banner = banner;
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AdLogger.getInstance().log(activity, "XAdmobNativeBanner:" + banner.adPositionKey + "#" + banner.idList.indexOf(id)
                + ":onNativeAdLoaded");
        banner.idTracker.onAdLoaded(activity, id);
        // Stored before the null check, so a null result clears the banner's ad.
        banner.nativeAd = nativeAd;
        if (nativeAd != null) {
            View adView = banner.buildAdView(activity, banner.layoutId, nativeAd);
            if (adView != null) {
                if (banner.listener != null) {
                    banner.listener.onAdLoaded(activity, adView);
                    // Revenue reporting is attached only when a listener received the view.
                    banner.nativeAd.setOnPaidEventListener(new AdValueListener(this));
                }
            } else {
                if (banner.listener != null) {
                    banner.listener.onAdLoadFailed(activity, new AdError2("XAdmobNativeBanner:getAdView return null"));
                }
            }

        }
    }
}
