/*
 * Loads a list of workout ids one at a time through WorkoutManager, with all progress kept in
 * static fields on a singleton. advance moves index forward and starts the next load. The shared
 * listener's onSuccess logs the result and calls advance again, so the chain continues only after
 * a success. workoutIds and application must be set before the first advance; while workoutIds is
 * null, advance does nothing.
 */
package com.cylalor.workouthelper.utils;

import android.app.Application;
import android.util.Log;

import workout.WorkoutManager;

import java.util.List;

public final class OldWorkoutFetcher {
    private static boolean enabled;
    private static int index;
    private static long currentId;
    private static List<Long> workoutIds;
    private static Application application;
    private static boolean fetching;

    // ========== Public API ==========
    public final boolean isFetching() {
        return fetching;
    }

    public final boolean isEnabled() {
        return enabled;
    }
    /**
     * This static initializer runs before the static block assigns INSTANCE, but INSTANCE is read
     * only inside onSuccess, after class setup has finished.
     */
    private static final WorkoutManager.LoadListener listener = new WorkoutManager.LoadListener() {
        @Override
        public void onError(String errorCode) {
            // An error only logs and does not call advance, so the ids after a failed one are
            // never loaded.
            Log.e("FetchOldUtil", "onError  ID = " + OldWorkoutFetcher.currentId + ", error = " + errorCode);
        }

        @Override
        public void onProgress(int percent) {
            Log.e("FetchOldUtil", "onProgress  ID = " + OldWorkoutFetcher.currentId + ", progress = " + percent);

        }

        @Override
        public void onSuccess() {
            List<Long> ids = OldWorkoutFetcher.workoutIds;

            // The total is null when no id list has been set.
            Integer total = ids != null ? Integer.valueOf(ids.size()) : null;
            // index is zero-based, so adding one gives the count of loads reached.
            int succeeded = OldWorkoutFetcher.index + 1;
            long id = OldWorkoutFetcher.currentId;
            Log.e("FetchOldUtil", "onSuccess共" + total + "个，已成功" + succeeded + "个 id = " + id);
            OldWorkoutFetcher.advance(OldWorkoutFetcher.INSTANCE);
        }
    };

    // ========== Fetch Logic ==========
    // Moves to the next id (the index advances even past the end) and loads it while one is left.
    private final void loadNext() {
        List<Long> ids = workoutIds;

        if (ids != null) {
            // Pre-increment: with 3 ids and index 2, index becomes 3, nothing loads, and the chain
            // ends.
            if (++OldWorkoutFetcher.index <= ids.size() - 1) {
                currentId = ids.get(index).longValue();
                WorkoutManager.getInstance().loadWorkout(OldWorkoutFetcher.application, currentId).fetch(OldWorkoutFetcher.listener);
            }

        }
    }

    private OldWorkoutFetcher() {
    }

    /**
     * Static entry point that runs loadNext on the given instance; the listener calls it with
     * INSTANCE.
     */
    public static final void advance(final OldWorkoutFetcher fetcher) {
        fetcher.loadNext();
    }

    static {
        OldWorkoutFetcher fetcher = new OldWorkoutFetcher();
        INSTANCE = fetcher;
        enabled = true;
    }

    public static final OldWorkoutFetcher INSTANCE;
}
