package adholder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import adbase.AdError2;
import adload.AdLoadRequest;
import ads.AdProviders;
import ads2.AdRequest;
import app.ads2.BannerAdListener;
import app.ads2.ViewAdListener;
import mediation.MediationAdapter;
import mediation.MediationCallbacks;

/**
 * Loads one view ad (banner or native card) for a slot: the request's sources are tried in order
 * until the app's adapter of one (ads.AdProviders.createAdapter) answers, and the ad view goes to
 * the request's listener through onAdLoaded(Context, View). Sources the app has no adapter for
 * are skipped.
 */
public class BannerAdHolder {
    private static final String TAG = "BannerAdHolder";

    private AdRequest request;
    private int next;
    private MediationAdapter adapter;
    private View adView;
    private boolean paused;
    private boolean destroyed;

    public void load(Activity activity, AdRequest request, boolean debug) {
        this.request = request;
        // Restarts from the first source; a holder loaded again after destroy is live again.
        this.next = 0;
        this.destroyed = false;
        if (debug) {
            Log.d(TAG, "load " + request);
        }
        loadNext(activity);
    }

    private void loadNext(final Activity activity) {
        // After destroy, a late failure callback cannot restart the waterfall.
        if (destroyed || request == null) {
            return;
        }
        final app.ads2.AdListener response = request.getResponse();
        // Every source was tried: the listener hears one failure for the whole request.
        if (next >= request.size()) {
            if (response != null) {
                response.onAdLoadFailed(activity, new AdError2("BannerAdHolder: no ad from " + request.size() + " sources"));
            }
            return;
        }
        // next moves on before the load, so a failure callback continues with the following
        // source.
        final AdLoadRequest item = request.get(next++);
        final MediationAdapter source = AdProviders.createAdapter(item.getKind());
        if (source == null) {
            Log.d(TAG, "source not available: " + item);
            // A skipped source recurses straight into the next one, at most as deep as the request
            // size.
            loadNext(activity);
            return;
        }
        // The current source; callbacks from an earlier adapter compare against it and are
        // dropped.
        adapter = source;
        MediationCallbacks.MediationListener listener = new MediationCallbacks.MediationListener() {
            @Override
            public void onAdLoaded(Context context, View view) {
                // Only the current source may deliver its view; an older adapter answering late is
                // ignored.
                if (source == adapter) {
                    BannerAdHolder.this.onLoaded(activity, view);
                }
            }

            @Override
            public void onAdLoadFailed(Context context, AdError2 error) {
                // A failure after a view arrived, from a replaced source, or after destroy must
                // not move the waterfall on.
                if (destroyed || source != adapter || adView != null) {
                    return;
                }
                Log.d(TAG, item + " failed: " + error);
                // The failed source is destroyed before the next one loads.
                source.destroy(activity);
                loadNext(activity);
            }

            @Override
            public void onAdClicked(Context context) {
                if (!destroyed && response != null) {
                    response.onAdClicked(activity);
                }
            }

            @Override
            public void onAdImpression(Context context) {
                if (!destroyed && response != null) {
                    response.onAdImpression(activity);
                }
            }

            @Override
            public void onAdShown(Context context) {
            }

            @Override
            public void onAdClosed(Context context) {
            }

            @Override
            public void onRewarded(Context context) {
            }
        };
        // An adapter that rejects its config by throwing counts as a failed source.
        try {
            source.load(activity, item, listener);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, item + " failed: " + e.getMessage());
            loadNext(activity);
        }
    }

    private void onLoaded(Activity activity, View view) {
        if (destroyed || request == null || view == null) {
            return;
        }
        adView = view;
        app.ads2.AdListener response = request.getResponse();
        // Banner and view listeners get the view; any other listener only hears that a load
        // finished.
        if (response instanceof BannerAdListener) {
            ((BannerAdListener) response).onAdLoaded(activity, view);
        } else if (response instanceof ViewAdListener) {
            ((ViewAdListener) response).onAdLoaded(activity, view);
        } else if (response != null) {
            response.onAdLoaded(activity);
        }
    }

    public void pause() {
        paused = true;
        // Without a loaded view there is nothing to pause; the adapter gets the view's context.
        if (adapter != null && adView != null) {
            adapter.onPause(adView.getContext());
        }
    }

    public void resume() {
        paused = false;
        if (adapter != null && adView != null) {
            adapter.onResume(adView.getContext());
        }
    }

    public void destroy(Activity activity) {
        // Set first, so callbacks that arrive during teardown are dropped.
        destroyed = true;
        if (adapter != null) {
            adapter.destroy(activity);
            adapter = null;
        }
        // Detached from its parent, so the destroyed ad is no longer shown in the layout.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        request = null;
    }

    public void release(Activity activity) {
        destroy(activity);
    }
}
