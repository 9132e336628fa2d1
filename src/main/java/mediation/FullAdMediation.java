package mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import adbase.AdError2;
import adload.AdLoadRequest;
import ads.AdProviders;
import ads2.AdRequest;
import app.ads2.AdListener;
import app.ads2.FullAdListener;
import app.ads2.RewardAdListener;

/**
 * Full-screen waterfall: tries the request's sources in order until the app's adapter of one
 * (ads.AdProviders.createAdapter) loads an interstitial (or a rewarded ad), keeps it for one show,
 * and reports loading, showing, clicks, the reward and the close to the request's listener.
 * Sources the app has no adapter for are skipped.
 */
public class FullAdMediation {
    private static final String TAG = "FullAdMediation";

    public interface ShowListener {
        void onShowResult(boolean success);
    }

    private final AdRequest request;
    private final boolean rewarded;
    /**
     * Index of the next source to try; load resets it to the first.
     */
    private int next;
    /**
     * The source that is loading or has loaded; callbacks from any other source are ignored.
     */
    private MediationAdapter adapter;
    /**
     * Set when the current source loads; show clears it, so each ad is shown at most once.
     */
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    public FullAdMediation(AdRequest request, boolean rewarded) {
        this.request = request;
        this.rewarded = rewarded;
    }

    public void load(Activity activity) {
        // Starts again at the first source; an adapter kept from an earlier load is not destroyed
        // here.
        next = 0;
        loadNext(activity);
    }

    public boolean isLoaded() {
        // adapter is set whenever loaded is true, since only the current adapter's callback sets
        // loaded.
        return !destroyed && loaded && adapter.isLoaded();
    }

    private AdListener response() {
        return request == null ? null : request.getResponse();
    }

    private void loadNext(final Activity activity) {
        if (destroyed || request == null) {
            return;
        }
        // Every source used: one failure with the count is reported, e.g. "no ad from 3 sources".
        if (next >= request.size()) {
            if (response() != null) {
                response().onAdLoadFailed(activity, new AdError2(TAG + ": no ad from " + request.size() + " sources"));
            }
            return;
        }
        // Post-increment, so the next call tries the following source even if this one throws.
        final AdLoadRequest item = request.get(next++);
        String wanted = rewarded ? AdProviders.FORMAT_VIDEO : AdProviders.FORMAT_INTERSTITIAL;
        // A source of the wrong format is skipped just like one the app has no adapter for.
        MediationAdapter source = wanted.equals(AdProviders.format(item.getKind())) ? AdProviders.createAdapter(item.getKind()) : null;
        if (source == null) {
            Log.d(TAG, "source not available: " + item);
            // Recursion: each run of skipped sources adds one stack frame per source.
            loadNext(activity);
            return;
        }
        // Set before load, so callbacks fired during load itself are accepted.
        adapter = source;
        try {
            source.load(activity, item, new SourceListener(activity, source, item));
        } catch (IllegalArgumentException e) {
            Log.d(TAG, item + " failed: " + e.getMessage());
            loadNext(activity);
        }
    }

    /** One source's events: a failure moves on to the next source, the rest go to the request's listener. */
    private class SourceListener implements MediationCallbacks.MediationListener {
        private final Activity activity;
        private final MediationAdapter source;
        private final AdLoadRequest item;

        SourceListener(Activity activity, MediationAdapter source, AdLoadRequest item) {
            this.activity = activity;
            this.source = source;
            this.item = item;
        }

        @Override
        public void onAdLoaded(Context context, View view) {
            // Late answers from a replaced source, or after destroy, are dropped.
            if (destroyed || source != adapter) {
                return;
            }
            loaded = true;
            if (response() != null) {
                response().onAdLoaded(context);
            }
        }

        @Override
        public void onAdLoadFailed(Context context, AdError2 error) {
            // Once loaded, a failure from the same source is ignored, so the waterfall does not
            // move past a good ad.
            if (destroyed || source != adapter || loaded) {
                return;
            }
            Log.d(TAG, item + " failed: " + error);
            // The failed source is released before the next one is tried.
            source.destroy(activity);
            loadNext(activity);
        }

        @Override
        public void onAdClicked(Context context) {
            // Clicks and impressions are forwarded from any source, without the destroyed check.
            if (response() != null) {
                response().onAdClicked(context);
            }
        }

        @Override
        public void onAdImpression(Context context) {
            if (response() != null) {
                response().onAdImpression(context);
            }
        }

        @Override
        public void onAdShown(Context context) {
            // Only full-screen or reward listeners hear shown and closed; other AdListener types
            // get nothing.
            AdListener response = response();
            if (response instanceof FullAdListener) {
                ((FullAdListener) response).onAdShown(context);
            } else if (response instanceof RewardAdListener) {
                ((RewardAdListener) response).onAdShown(context);
            }
        }

        @Override
        public void onAdClosed(Context context) {
            AdListener response = response();
            if (response instanceof FullAdListener) {
                ((FullAdListener) response).onAdClosed(context);
            } else if (response instanceof RewardAdListener) {
                ((RewardAdListener) response).onAdClosed(context);
            }
        }

        @Override
        public void onRewarded(Context context) {
            AdListener response = response();
            if (response instanceof RewardAdListener) {
                ((RewardAdListener) response).onRewarded(context);
            }
        }
    }

    /**
     * Shows the loaded ad once, through its adapter. Returns whether it was shown; the listener,
     * when given, hears the same answer.
     */
    public boolean show(final Activity activity, ShowListener listener) {
        boolean shown = false;
        if (!paused && activity != null && isLoaded()) {
            // Cleared before showing, so a second show returns false even when this one fails.
            loaded = false;
            shown = adapter.show(activity);
        }
        if (listener != null) {
            // The listener also hears false when paused, destroyed, not loaded or given no
            // activity.
            listener.onShowResult(shown);
        }
        return shown;
    }

    public void pause() {
        // While paused, show returns false; loading goes on.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy(Activity activity) {
        // Set first, so load callbacks arriving during or after destroy are dropped.
        destroyed = true;
        if (adapter != null) {
            adapter.destroy(activity);
        }
    }
}
