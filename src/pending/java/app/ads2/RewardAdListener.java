package app.ads2;

import android.content.Context;

/**
 * onRewardEarned is reported separately from onAdClosed, so closing an ad does not mean a reward
 * was earned.
 */
public interface RewardAdListener extends AdListener {
    void onAdShown(Context context);

    void onAdClosed(Context context);

    void onRewardEarned(Context context);
}
