/*
 * Full-screen ad callbacks: onAdShown is optional, and every implementer must handle onAdClosed.
 */
package app.ads2;

import android.content.Context;

public interface FullAdListener extends AdListener {
    default void onAdShown(Context context) {}

    void onAdClosed(Context context);
}
