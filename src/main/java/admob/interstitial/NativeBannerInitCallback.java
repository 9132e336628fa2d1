/*
 * Receives the ad init result for one banner load and moves it to the activity's UI thread, where
 * InitResultRunnable starts loading or reports failure.
 */
package admob.interstitial;

import android.app.Activity;

import ad.request.InitCallback;
import mediation.MediationCallbacks;

class NativeBannerInitCallback implements InitCallback {

    final AdmobNativeBanner banner;

    final Activity activity;

    final MediationCallbacks.MediationListener listener;

    NativeBannerInitCallback(AdmobNativeBanner banner, Activity activity, MediationCallbacks.MediationListener listener) {
        this.banner = banner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onInitResult(boolean initResult) {
        // The init result may arrive on another thread.
        activity.runOnUiThread(new InitResultRunnable(this, initResult));
    }
}
