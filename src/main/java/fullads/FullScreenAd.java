package fullads;

import android.app.Activity;
import android.util.Log;

import ads2.AdRequest;
import mediation.FullAdMediation;

/**
 * A full-screen (interstitial) ad for one placement: load fills it from the request's sources,
 * show displays it once.
 */
public class FullScreenAd {
    private FullAdMediation mediation;

    public void load(Activity activity, AdRequest request, boolean debug) {
        // The earlier mediation is destroyed before it is replaced, so repeated loads never leave
        // an old ad alive.
        if (mediation != null) {
            mediation.destroy(activity);
        }
        if (debug) {
            Log.d("FullScreenAd", "load " + request);
        }
        // false marks this mediation as not rewarded; RewardedAd passes true.
        mediation = new FullAdMediation(request, false);
        mediation.load(activity);
    }

    public boolean isLoaded() {
        return mediation != null && mediation.isLoaded();
    }

    public void show(Activity activity, FullAdMediation.ShowListener listener) {
        // Without any load, the listener still hears one failed show result.
        if (mediation == null) {
            if (listener != null) {
                listener.onShowResult(false);
            }
            return;
        }
        mediation.show(activity, listener);
    }

    public void destroy(Activity activity) {
        if (mediation != null) {
            mediation.destroy(activity);
            // Cleared so that isLoaded reports false and show reports failure afterwards.
            mediation = null;
        }
    }
}
