/*
 * Maps workout type and day numbers to the name strings passed to EventLogger, and gender codes to
 * labels.
 */
package app.promo;

import android.content.Context;

import analytics.EventLogger;

public class WorkoutUtils {

    public static void logEvent(Context context, String eventName, String workoutName) {
        EventLogger.track(context, eventName, workoutName);
    }

    public static String getWorkoutName(Context context, int type, int day) {
        // Only types 0 to 2 use day, adding one to it, so type 0 with day 0 gives "Beg_1". Type 10
        // and any unlisted type return an empty string.
        switch (type) {
            case 0:
                return "Beg_" + (day + 1);
            case 1:
                return "Med_" + (day + 1);
            case 2:
                return "Adv_" + (day + 1);
            case 3:
                return "BellyFatBeginner";
            case 4:
                return "KneePain";
            case 12:
                return "SleepyStretch";
            case 5:
                return "backStretch";
            case 6:
                return "myTraining";
            case 7:
                return "challenge";
            case 8:
                return "BellyFatIntermediate";
            case 9:
                return "BellyFatAdvanced";
            case 11:
                return "MorningWarm";
        }
        return "";
    }

    /**
     * 1 and 2 map to Male and Female; every other code gives an empty string.
     */
    public static String getGenderName(int gender) {
        switch (gender) {
            case 1:
                return "Male";
            case 2:
                return "Female";
        }
        return "";
    }
}
