package app.promo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Like/dislike marks of the exercises of a workout day: 0 none, 1 liked, 2 disliked; reset clears them all.
 */
public final class DatabaseReset {
    private static final String PREFS = "exercise_like_state";

    private DatabaseReset() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * For example, workout 5, day 2, index 0, action 13 gives "5-2-0-13". The index keeps a
     * repeated action on the same day apart.
     */
    private static String key(long workoutId, int day, int index, int actionId) {
        return workoutId + "-" + day + "-" + index + "-" + actionId;
    }

    public static int getLikeState(Context context, long workoutId, int day, int index, int actionId) {
        // A missing key reads as 0, meaning no mark.
        return prefs(context).getInt(key(workoutId, day, index, actionId), 0);
    }

    public static void toggleLike(Context context, long workoutId, int day, int index, int actionId) {
        int state = getLikeState(context, workoutId, day, index, actionId);
        // Liking a liked exercise clears the mark; from none or disliked it becomes liked. One key
        // means like and dislike never coexist.
        prefs(context).edit().putInt(key(workoutId, day, index, actionId), state == 1 ? 0 : 1).apply();
    }

    public static void toggleDislike(Context context, long workoutId, int day, int index, int actionId) {
        int state = getLikeState(context, workoutId, day, index, actionId);
        prefs(context).edit().putInt(key(workoutId, day, index, actionId), state == 2 ? 0 : 2).apply();
    }

    /**
     * Clears the whole file, the marks of every workout and day.
     */
    public static void reset(Context context) {
        prefs(context).edit().clear().apply();
    }
}
