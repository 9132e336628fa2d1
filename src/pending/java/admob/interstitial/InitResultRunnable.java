package admob.interstitial;

import model.AdError2;

class InitResultRunnable implements Runnable {

    final NativeBannerInitCallback parent;

    final boolean initResult;

    InitResultRunnable(NativeBannerInitCallback parent, boolean initResult) {
        this.parent = parent;
        this.initResult = initResult;
    }

    @Override
    public void run() {
        // A false result fails the whole load at once; no id is tried.
        if (initResult) {
            parent.banner.loadAt(parent.activity, 0);
        } else {
            if (parent.listener != null) {
                parent.listener.onAdLoadFailed(parent.activity, new AdError2("XAdmobNativeBanner:Admob has not been inited or is initing"));
            }
        }
    }
}
