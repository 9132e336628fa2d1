/*
 * Runs on the UI thread with the init outcome: on success it loads with the adapter's stored
 * config, otherwise it reports failure to the listener captured at load time.
 */
package ad.request;

import adbase.AdError2;

class InitResultRunnable implements Runnable {
    final AdmobInitCallback callback;
    final boolean suc;
    InitResultRunnable(AdmobInitCallback callback, boolean suc) {
        this.callback = callback;
        this.suc = suc;
    }

    @Override
    public void run() {
        if(suc) {
            callback.adapter.loadAd(callback.activity, callback.adapter.adConfig);
        } else {
            if(callback.listener != null) {
                callback.listener.onAdLoadFailed(callback.activity, new AdError2("AdmobVideo:Admob has not been inited or is initing"));
            }
        }
    }
}
