/*
 * Receives AdManager's init result for one load call and posts it to the activity's UI thread as
 * an InitResultRunnable, which then loads or reports failure.
 */
package ad.request;

import android.app.Activity;

import mediation.MediationCallbacks;

class AdmobInitCallback implements InitCallback {
    final AdmobVideoAdapter adapter;

    final Activity activity;

    final MediationCallbacks.MediationListener listener;
    AdmobInitCallback(AdmobVideoAdapter adapter, Activity activity, MediationCallbacks.MediationListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public void onInitResult(boolean suc) {
        activity.runOnUiThread(new InitResultRunnable(this, suc));
    }
}
