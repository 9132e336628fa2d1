package admob.interstitial;

import mediation.MediationCallbacks.MediationListener;
import model.AdError2;

/**
 * Runs on the UI thread after ad init, either starting the first load or reporting that init
 * failed.
 */
class InitResultRunnable implements Runnable {

    final AdInitCallback callback;
    final boolean success;

    InitResultRunnable(AdInitCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (this.success) {
            // Index 0 starts with the first id in the chosen order.
            callback.admobNativeCard.loadAd(callback.activity, 0);
        } else {
            MediationListener listener = callback.listener;
            if (listener != null) {
                listener.onAdFailed(callback.activity, new AdError2("XAdmobNativeCard:Admob has not been inited or is initing"));
            }
        }
    }
}
