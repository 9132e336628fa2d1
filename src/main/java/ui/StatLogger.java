package ui;

import android.content.Context;

import analytics.EventLogger;

/**
 * Logs a user action on a page: the page name is the event, action and label its values.
 */
public class StatLogger {

    public static void logEvent(Context context, String page, String action, String label) {
        // A null context drops the event before it reaches EventLogger.
        if (context == null) {
            return;
        }
        EventLogger.logEvent(context, page, action, label);
    }
}
