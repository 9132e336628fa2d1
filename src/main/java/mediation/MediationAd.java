package mediation;

import android.app.Activity;
import android.text.TextUtils;

import com.obrobex.baseadlib.dialog.FullScreenDialog;

import org.json.JSONObject;

/**
 * A full-screen adapter that shows its ad behind an optional loading screen and reports the
 * outcome of the show to a callback.
 */
public abstract class MediationAd extends MediationAdapter {

    public interface ShowCallback {
        void onResult(boolean shown);
    }

    public abstract void show(Activity activity, ShowCallback callback);

    @Override
    public boolean show(Activity activity) {
        // Read before showing, since the adapter may no longer count as loaded afterwards.
        boolean loaded = isLoaded();
        // With a null callback, the only outcome the caller gets is the returned flag.
        show(activity, null);
        return loaded;
    }

    /**
     * The loading screen shown before the ad, for as many milliseconds as the common config JSON
     * gives under timeKey; null (show at once) when it gives none.
     */
    public FullScreenDialog createLoadingDialog(Activity activity, String positionKey, String timeKey, String commonConfig) {
        long waitMillis = 0;
        if (!TextUtils.isEmpty(commonConfig)) {
            try {
                // A missing key gives 0; malformed JSON is printed and also leaves 0.
                waitMillis = new JSONObject(commonConfig).optLong(timeKey, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // No dialog when the wait is zero or negative or the activity is finishing.
        if (activity == null || activity.isFinishing() || waitMillis <= 0) {
            return null;
        }
        return new FullScreenDialog(activity, waitMillis);
    }
}
