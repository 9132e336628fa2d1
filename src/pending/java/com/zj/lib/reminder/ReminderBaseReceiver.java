/*
 * Base broadcast receiver for reminder alarms. It accepts only intents whose packageName extra
 * matches this app, then dispatches on the ending of the action. A new reminder is shown only when
 * ReminderHelper reports it as not yet shown and available for its setTime. The later and snooze
 * actions set alarms through ReminderHelper.setAlarm, using actions this receiver also handles.
 * Subclasses supply resetReminderState and setSnoozeState, may block display through
 * shouldSkipReminder, and handle any other action in onCustomAction.
 */
package com.zj.lib.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;

public abstract class ReminderBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String packageName = intent.getStringExtra("packageName");
        Log.d("ReminderReceiver", "onReceive: packageName = " + packageName);
        // Drops broadcasts meant for another app that uses the same action names; a missing extra
        // also fails the match.
        if (!TextUtils.equals(packageName, context.getPackageName())) {
            return;
        }
        String action = intent.getAction();
        Log.d("ReminderReceiver", "onReceive: " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        ReminderHelper.init(context);
        // Matching uses endsWith, so prefixed actions still match; no tested suffix is the ending
        // of another, so the order of the branches does not change which one runs.
        if (action.endsWith("com.zj.lib.reminder.action.REMINDER")) {
            if (shouldSkipReminder()) {
                return;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The setTime extra, 0 when absent, is the key for the shown and availability checks
            // and for the record below.
            long millis = intent.getLongExtra("setTime", 0);
            String type = intent.getStringExtra("type");

            if (!ReminderHelper.isNotShown(context, millis)) {
                Log.e("--reminder--", "--has show--");
                return;
            }
            if (!ReminderHelper.isAvailable(context, millis)) {
                Log.e("--reminder--", "--not available--");
                return;
            }

            // The show is recorded only after both checks pass.
            ReminderRecorder.recordShow(context, millis);

            showReminder(context, type);

        } else if (action.endsWith("com.zj.lib.reminder.action.REMINDER_LATER_SHOW")) {
            if (shouldSkipReminder()) {
                return;
            }

            // A reminder shown later skips the shown and availability checks and is not recorded
            // again.
            showReminder(context, intent.getStringExtra("type"));
        } else if (action.endsWith("com.zj.lib.reminder.action.REMINDER_LATER")) {
            // Remind me later
            scheduleLaterReminder(context);
        } else if (action.endsWith("com.zj.lib.reminder.action.EXERCISE_SNOOZE_LATER")) {
            // Stores snooze state 3, then sets an EXERCISE_SNOOZE alarm for 30 minutes, or for 2
            // minutes when ReminderHelper.debug is set.
            ReminderHelper.setSnoozeState(context, 3);
            ReminderHelper.setAlarm(context,
                    ReminderHelper.debug ?
                            2 * 60 * 1000l : 30 * 60 * 1000,
                    "com.zj.lib.reminder.action.EXERCISE_SNOOZE",
                    3);

            com.obrobex.firebase_analytics.AnalyticsHelper.sendReminderLaterEvent(context);
        } else if (action.endsWith("com.zj.lib.reminder.action.EXERCISE_SNOOZE")) {
            Log.i("Reminder", "onReceive: " + action);
            if (shouldSkipReminder()) {
                return;
            }

            // Hands the subclass's setSnoozeState the same state 3 that EXERCISE_SNOOZE_LATER
            // passed to ReminderHelper.
            setSnoozeState(context, 3);

            com.obrobex.firebase_analytics.AnalyticsHelper.sendReminderLaterEvent(context);
        } else if (action.endsWith("com.zj.lib.reminder.action.DELETE")) {

            com.obrobex.firebase_analytics.FirebaseHelper.logEvent(context, "reminder", "reminder_delete");
        } else {
            onCustomAction(context, action);
        }
    }

    /**
     * Every shown reminder logs its type twice, then passes state 0 to the subclass through
     * resetReminderState.
     */
    public void showReminder(Context context, String type) {
        com.obrobex.firebase_analytics.AnalyticsHelper.sendEvent(context, "reminderType", type);
        reportReminderSuccess(context, type);
        resetReminderState(context, 0);
    }

    /**
     * Sets a REMINDER_LATER_SHOW alarm for 10 minutes, or 2 in debug, with the last argument set
     * to the recorded reminder id plus 2049; for example, an id of 5 gives 2054.
     */
    public void scheduleLaterReminder(Context context) {
        // Set reminder snooze state: 0
        ReminderHelper.setSnoozeState(context, 0);
        // Trigger the later reminder alarm
        ReminderHelper.setAlarm(context,
                ReminderHelper.debug ?
                        2 * 60 * 1000l : 10 * 60 * 1000,
                "com.zj.lib.reminder.action.REMINDER_LATER_SHOW",
                ReminderRecorder.getReminderId(context, 1) + 2048 + 1);
        // Report the later action event
        try {
            // A failure while logging the event is caught, so the alarm set above is kept.
            com.obrobex.firebase_analytics.AnalyticsHelper.sendReminderLaterEvent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportReminderSuccess(Context context, String type) {
        com.obrobex.firebase_analytics.FirebaseHelper
                .logEventWithParams(context, "reminder_success", new String[]{"type"}, new Object[]{type});
    }

    protected abstract void resetReminderState(Context context, int state);

    /**
     * By default every reminder goes through; a subclass returns true to stop the show and snooze
     * branches.
     */
    public boolean shouldSkipReminder() {
        return false;
    }

    protected abstract void setSnoozeState(Context context, int state);

    public void onCustomAction(Context context, String action) {
        // Subclasses override this to handle other broadcast actions
    }
}
