package fullads;

import android.app.Activity;
import android.util.Log;

import ads2.AdRequest;
import mediation.FullAdMediation;

/**
 * A rewarded video for one placement: the request's listener (app.ads2.RewardAdListener) hears
 * the reward when the shown ad is closed.
 */
public class RewardedAd {
    private FullAdMediation mediation;

    public void load(Activity activity, AdRequest request, boolean debug) {
        // The earlier mediation is destroyed before it is replaced, so repeated loads never leave
        // an old ad alive.
        if (mediation != null) {
            mediation.destroy(activity);
        }
        if (debug) {
            Log.d("RewardedAd", "load " + request);
        }
        // true marks this mediation as rewarded.
        mediation = new FullAdMediation(request, true);
        mediation.load(activity);
    }

    public boolean show(Activity activity) {
        // False when nothing was loaded. No show listener is passed; the reward goes to the
        // request's listener.
        return mediation != null && mediation.show(activity, null);
    }

    public void pause(Activity activity) {
        // Pause and resume do nothing before a load or after destroy.
        if (mediation != null) {
            mediation.pause();
        }
    }

    public void resume(Activity activity) {
        if (mediation != null) {
            mediation.resume();
        }
    }

    public void destroy(Activity activity) {
        if (mediation != null) {
            mediation.destroy(activity);
            // Cleared so that later show calls return false.
            mediation = null;
        }
    }
}
