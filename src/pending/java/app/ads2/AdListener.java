package app.ads2;

import android.content.Context;

import adbase.AdError2;

/**
 * Base callbacks shared by every ad format: an impression was recorded, or loading failed.
 */
public interface AdListener {
    void onAdImpression(Context context);

    void onAdFailed(Context context, AdError2 error);
}
