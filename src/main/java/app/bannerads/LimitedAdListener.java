package app.bannerads;

import android.content.Context;
import android.view.View;

import app.ads2.BannerAdListener;
import app.ads2.ViewAdListener;

import adbase.AdError2;

import workout.WorkoutConfig;

/**
 * Calls onLimitReached once two impressions have been counted since the last load.
 * Impressions are only counted while WorkoutConfig.debugMode is set.
 */
public abstract class LimitedAdListener implements BannerAdListener, ViewAdListener {
    private int impressionCount = 0;

    public abstract void onLimitReached(Context context);

    @Override
    public void onAdFailed(Context context, AdError2 error) {
    }

    @Override
    public void onAdLoaded(Context context, View view) {
        // A new load starts a fresh count, so the limit is per loaded ad.
        impressionCount = 0;
    }

    @Override
    public void onAdImpression(Context context) {
        // Outside debug mode the count stays at zero after each load, so the limit is never
        // reached.
        if (WorkoutConfig.debugMode) {
            ++impressionCount;
        }
        // Fires again on every further impression once the count reaches two, not just once.
        if (impressionCount >= 2) {
            onLimitReached(context);
        }
    }
}
