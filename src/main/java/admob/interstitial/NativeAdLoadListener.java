/*
 * Receives a loaded native ad for one id of an AdmobNativeCard, records the success with the
 * card's tracker and stores the ad on the card. It then asks the card to build a view with its
 * layoutId; a view goes to the card's listener and an AdValueListener is attached, while a null
 * view is reported as a failure. A null ad is stored but reported to neither path.
 */
package admob.interstitial;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import app.logging.AdLogger;
import adbase.AdError2;

class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {

    final AdmobNativeCard admobNativeCard;
    final Activity activity;
    final String id;

    NativeAdLoadListener(AdmobNativeCard admobNativeCard, Activity activity, String id) {
        this.admobNativeCard = admobNativeCard;
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        AdLogger.getInstance().log(activity, "XAdmobNativeCard:" + admobNativeCard.adPositionKey + "#" + admobNativeCard.adIds.indexOf(id)
                + ":onAdLoaded");

        admobNativeCard.idTracker.onAdLoaded(activity, id);

        // Stored before the view is built so destroy can release it even when createAdView rejects
        // it.
        admobNativeCard.nativeAd = ad;
        if (ad != null) {
            View adV = admobNativeCard.createAdView(activity, admobNativeCard.layoutId, ad);
            if (adV != null) {
                if (admobNativeCard.listener != null) {
                    admobNativeCard.listener.onAdLoaded(activity, adV);
                    admobNativeCard.nativeAd.setOnPaidEventListener(new AdValueListener(this));
                }
            } else {
                if (admobNativeCard.listener != null) {
                    admobNativeCard.listener.onAdFailed(activity, new AdError2("XAdmobNativeCard:getAdView return null"));
                }
            }
        }
    }
}
