package analytics;

import android.content.Context;

/**
 * Logs user data and workout steps as analytics events.
 */
public class DataLogger {
    public static void log(Context context, String workout, String value) {
        // The event carries the workout name and the value as its two arguments.
        EventLogger.logEvent(context, "workout_feel", workout, value);
    }

    public static void logEvent(Context context, String value) {
        // Always records weight_input, whatever the value holds.
        EventLogger.logEvent(context, "weight_input", value);
    }

    public static void logWorkout(Context context, String workout) {
        EventLogger.logEvent(context, "workout_start", workout);
    }

    public static void logNext(Context context, String workout, int index) {
        // The index goes out as text, so 3 becomes "3"; logVoice and logExtraTime do the same.
        EventLogger.logEvent(context, "workout_next", workout, String.valueOf(index));
    }

    public static void logVoice(Context context, String workout, int index) {
        EventLogger.logEvent(context, "workout_voice", workout, String.valueOf(index));
    }

    public static void logExtraTime(Context context, String workout, int index) {
        EventLogger.logEvent(context, "workout_extra_time", workout, String.valueOf(index));
    }

    public static void logScreen(Context context, String screen) {
        EventLogger.logEvent(context, "screen", screen);
    }

    public static void logFeature(Context context, String feature) {
        EventLogger.logEvent(context, "feature", feature);
    }

    public static void logLastInputHeight(Context context, String height) {
        EventLogger.logEvent(context, "user_height", height);
    }

    public static void logGender(Context context, String gender) {
        EventLogger.logEvent(context, "user_gender", gender);
    }

    public static void logBirthDate(Context context, long birthDate) {
        // The long goes out as its plain digits, with no date formatting.
        EventLogger.logEvent(context, "user_birth_date", String.valueOf(birthDate));
    }
}
