/*
 * Stores one int counter under "cache_add_rest_time_count" in the private "WorkoutPreference"
 * file. It reads as 0 until it is set, and apply writes the new value asynchronously.
 */
package app.workout;

import android.content.Context;
import android.content.SharedPreferences;

public class WorkoutPrefs {

    public static int getRestTimeCount(Context context) {
        return getPrefs(context).getInt("cache_add_rest_time_count", 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("WorkoutPreference", Context.MODE_PRIVATE);
    }

    public static void setRestTimeCount(Context context, int count) {
        getPrefs(context).edit().putInt("cache_add_rest_time_count", count).apply();
    }
}
