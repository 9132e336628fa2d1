package mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adload.AdLoadRequest;

/**
 * One ad network's adapter in a waterfall: loads the request's ad, reports to the listener, shows
 * full-screen ads and releases what it holds.
 */
public abstract class MediationAdapter {

    public abstract void load(Activity activity, AdLoadRequest request, MediationCallbacks.MediationListener listener);

    public abstract void destroy(Activity activity);

    /** Adapter name and the unit or position it serves, for logs. */
    public abstract String getIdentifier();

    /** Full-screen adapters: whether an ad is ready to show. */
    public boolean isLoaded() {
        // Default is not loaded, so a waterfall never shows an adapter that does not override
        // this.
        return false;
    }

    /** Full-screen adapters: shows the loaded ad; false when there is none. */
    public boolean show(Activity activity) {
        return false;
    }

    /**
     * No-op by default; adapters override these to follow the activity lifecycle.
     */
    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    /** The part of an ad unit id after its last '/', so logs do not carry whole ids. */
    public String formatId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // E.g. "a/b/c" gives "c"; an id without '/' is returned whole, one ending in '/' gives "".
        int slash = id.lastIndexOf('/');
        return slash >= 0 ? id.substring(slash + 1) : id;
    }
}
