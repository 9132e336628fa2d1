package app.ads2;

import android.content.Context;

import adbase.AdError2;

/**
 * Base callbacks shared by every ad format: loaded, clicked, an impression was recorded, or loading
 * failed. A load failure also reaches onAdFailed unless onAdLoadFailed is overridden.
 */
public interface AdListener {
    default void onAdImpression(Context context) {}

    default void onAdFailed(Context context, AdError2 error) {}

    default void onAdLoaded(Context context) {}

    default void onAdClicked(Context context) {}

    default void onAdLoadFailed(Context context, AdError2 error) { onAdFailed(context, error); }
}
