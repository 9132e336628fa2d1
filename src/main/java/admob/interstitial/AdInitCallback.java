/*
 * Receives the ad SDK initialization result and passes it, with the card, activity and listener
 * captured here, to an InitResultRunnable run on the activity's UI thread.
 */
package admob.interstitial;

import android.app.Activity;

import ad.request.InitCallback;
import mediation.MediationCallbacks.MediationListener;

class AdInitCallback implements InitCallback {

    final AdmobNativeCard admobNativeCard;
    final Activity activity;
    final MediationListener listener;

    AdInitCallback(AdmobNativeCard admobNativeCard, Activity activity, MediationListener listener) {
        this.admobNativeCard = admobNativeCard;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onInitResult(boolean success) {
        activity.runOnUiThread(new InitResultRunnable(this, success));
    }
}
