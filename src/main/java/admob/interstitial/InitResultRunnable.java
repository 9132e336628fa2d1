/*
 * Runs on the UI thread once ad init reports back, serving either the native banner or the native
 * card. A parent makes it a banner task: success calls loadAt with index 0 and failure is reported
 * to the parent's listener. Otherwise it serves the card through its callback, calling loadAd with
 * index 0 or reporting through onAdFailed.
 */
package admob.interstitial;

import adbase.AdError2;
import mediation.MediationCallbacks.MediationListener;

/**
 * Runs on the UI thread after ad init, either starting the first load of the native banner or
 * card, or reporting that init failed.
 */
class InitResultRunnable implements Runnable {

    final NativeBannerInitCallback parent;

    final boolean initResult;

    final AdInitCallback callback;
    final boolean success;

    InitResultRunnable(NativeBannerInitCallback parent, boolean initResult) {
        this.parent = parent;
        this.initResult = initResult;
        this.callback = null;
        this.success = initResult;
    }

    InitResultRunnable(AdInitCallback callback, boolean success) {
        this.parent = null;
        this.initResult = success;
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        // Only the banner constructor sets parent, so a non-null parent selects the banner branch.
        if (parent != null) {
            if (initResult) {
                parent.banner.loadAt(parent.activity, 0);
            } else {
                if (parent.listener != null) {
                    parent.listener.onAdLoadFailed(parent.activity, new AdError2("XAdmobNativeBanner:Admob has not been inited or is initing"));
                }
            }
            return;
        }
        if (this.success) {
            callback.admobNativeCard.loadAd(callback.activity, 0);
        } else {
            MediationListener listener = callback.listener;
            if (listener != null) {
                listener.onAdFailed(callback.activity, new AdError2("XAdmobNativeCard:Admob has not been inited or is initing"));
            }
        }
    }
}
