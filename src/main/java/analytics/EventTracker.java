package analytics;

import android.content.Context;
import android.text.TextUtils;

/**
 * Event tracking used across the screens; each call is one analytics event, also passed to
 * {@link #customLogger} when one is set.
 */
public class EventTracker {
    public interface CustomLogger {
        void log(String category, String action, String label);
    }

    public static CustomLogger customLogger;
    /**
     * Application context, kept so it outlives screens; used when a caller passes a null context.
     */
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** Called when a reminder broadcast arrives, so the tracker has a context even with no screen. */
    public static void update(Context context) {
        init(context);
    }

    public static void onReminderHandled(Context context) {
        init(context);
        logEvent(context, "reminder", "handled");
    }

    public static void logEvent(Context context, String event) {
        // The event name becomes the category, with an empty action.
        logEvent(context, event, "");
    }

    public static void logEvent(Context context, String category, String action) {
        send(context, category, action, "");
    }

    public static void trackEvent(Context context, String event) {
        logEvent(context, event, "");
    }

    public static void trackEvent(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void track(Context context, String event) {
        logEvent(context, event, "");
    }

    public static void track(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void sendEvent(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void trackEventValue(Context context, String category, String value) {
        send(context, category, "", value);
    }

    public static void logEventWithValue(Context context, String category, String value) {
        send(context, category, "", value);
    }

    public static void trackScreen(Context context, String screen) {
        logEvent(context, "screen_view", screen);
    }

    public static void logStyleEvent(Context context, String event) {
        logEvent(context, "style", event);
    }

    public static void logWorkoutStart(Context context, String workout) {
        logEvent(context, "workout_start", workout);
    }

    public static void logSingleEvent(Context context, String event) {
        logEvent(context, event, "");
    }

    public static void logAction(Context context, String action) {
        logEvent(context, "action", action);
    }

    public static void trackAction(Context context, String action) {
        logEvent(context, action, "");
    }

    public static void logClick(Context context, String target) {
        // Here the target is the category and "click" the action; trackClick below has them the
        // other way round.
        logEvent(context, target, "click");
    }

    public static void trackEntry(Context context, String entry) {
        logEvent(context, "entry", entry);
    }

    public static void trackClick(Context context, String target) {
        logEvent(context, "click", target);
    }

    private static void send(Context context, String category, String action, String label) {
        if (context == null) {
            // Falls back to the context from init; if init never ran, EventLogger drops the event,
            // but the custom logger is still called.
            context = appContext;
        }
        // A null category reaches neither EventLogger nor the custom logger.
        if (category == null) {
            return;
        }
        EventLogger.logEvent(context, category, action, label);
        // Read once into a local, so a concurrent reset to null cannot land between the check and
        // the call.
        CustomLogger logger = customLogger;
        if (logger != null) {
            // The custom logger gets null, not "", when there is no label.
            logger.log(category, action, TextUtils.isEmpty(label) ? null : label);
        }
    }
}
