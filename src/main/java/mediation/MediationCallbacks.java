package mediation;

import android.content.Context;
import android.view.View;

import adbase.AdError2;

/**
 * Callbacks from one ad network adapter to the code that drives the waterfall.
 */
public final class MediationCallbacks {

    /**
     * Holder of the interface only.
     */
    private MediationCallbacks() {
    }

    /**
     * What an adapter reports while it loads and shows an ad. The default methods are the other
     * names adapters use for the same events.
     */
    public interface MediationListener {
        /** The ad loaded; view is the ad view of a banner/native ad, null for full-screen ads. */
        void onAdLoaded(Context context, View view);

        void onAdLoadFailed(Context context, AdError2 error);

        void onAdClicked(Context context);

        void onAdImpression(Context context);

        void onAdShown(Context context);

        void onAdClosed(Context context);

        void onRewarded(Context context);

        /**
         * The aliases only forward, so implementations handle each event in the abstract method
         * and every name ends up there.
         */
        default void onLoaded(Context context, View view) {
            onAdLoaded(context, view);
        }

        /**
         * Three failure names, all ending in onAdLoadFailed.
         */
        default void onAdFailed(Context context, AdError2 error) {
            onAdLoadFailed(context, error);
        }

        default void onAdFailedToLoad(Context context, AdError2 error) {
            onAdLoadFailed(context, error);
        }

        default void onLoadFailed(Context context, AdError2 error) {
            onAdLoadFailed(context, error);
        }

        default void onAdShowed(Context context) {
            onAdShown(context);
        }
    }
}
