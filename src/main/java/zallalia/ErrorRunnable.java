/*
 * Posted by LoadCallback onto the UI thread when a bid fetch fails, it passes the error text to
 * the adapter's callback with a FanVideo prefix.
 */
package zallalia;

import adbase.AdError2;

class ErrorRunnable implements Runnable {
    final LoadCallback loadCallback;
    final String errorMessage;

    ErrorRunnable(LoadCallback loadCallback, String errorMessage) {
        this.loadCallback = loadCallback;
        this.errorMessage = errorMessage;
    }

    public void run() {
        // The callback is read when this runs, not when posted, because destroy may have cleared
        // it in between.
        if (this.loadCallback.adapter.callback != null) {
            this.loadCallback.adapter.callback.onAdLoadFailed(this.loadCallback.activity, new AdError2("FanVideo:FAN-OB Error , " + this.errorMessage));
        }
    }
}
