/*
 * Banner ad callbacks; onAdLoaded must also accept the loaded ad view.
 */
package app.ads2;

import android.content.Context;
import android.view.View;

public interface BannerAdListener extends AdListener {
    void onAdLoaded(Context context, View view);
}
