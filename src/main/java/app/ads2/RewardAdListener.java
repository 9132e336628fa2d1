/*
 * Rewarded ad callbacks; onAdClosed is required, and onRewarded forwards to onRewardEarned unless
 * overridden.
 */
package app.ads2;

import android.content.Context;

public interface RewardAdListener extends AdListener {
    default void onAdShown(Context context) {}

    void onAdClosed(Context context);

    default void onRewardEarned(Context context) {}

    default void onRewarded(Context context) { onRewardEarned(context); }
}
