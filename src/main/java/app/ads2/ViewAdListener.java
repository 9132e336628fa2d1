/*
 * View ad callbacks; every implementer must handle onAdLoaded with the loaded view.
 */
package app.ads2;

import android.content.Context;
import android.view.View;

public interface ViewAdListener extends AdListener {
    void onAdLoaded(Context context, View view);
}
