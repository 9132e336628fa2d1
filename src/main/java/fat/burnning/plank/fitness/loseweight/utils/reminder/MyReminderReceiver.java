/*
 * Handles reminder broadcasts for workout and challenge notifications on top of the library
 * ReminderReceiver. onReceive drops empty and boot actions and reminders already shown, records
 * the arrival, then dispatches on the action's suffix. The main and later-show reminder actions
 * fall through to onReminderTriggered, while the later, exercise-snooze, delete and custom actions
 * handle themselves and return. The overridden hooks hand the display work to ReminderHelper, and
 * shouldSkip gates the reminder and snooze branches that would show a notification.
 */
package fat.burnning.plank.fitness.loseweight.utils.reminder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.utils.reminder.ReminderDataStore;
import com.android.utils.reminder.ReminderReceiver;
import com.android.utils.reminder.ReminderScheduler;

import java.util.concurrent.TimeUnit;

import logging.Logger;

import analytics.EventLogger;
import analytics.EventTracker;

import app.reminder2.ReminderHelper;

import app.workout3.UserSettings;

/**
 * Reminder广播接收者
 */
public class MyReminderReceiver extends ReminderReceiver {
    @Override
    public boolean shouldSkip() {
        // Delivery on those branches is suppressed while the adShown flag in UserSettings is set.
        return UserSettings.getInstance().adShown;
    }

    @Override
    protected void onReminderDismissed(Context context, int workoutDay) {
        ReminderHelper.showNormalReminder(context, workoutDay);
    }

    @Override
    protected void onExerciseSnooze(Context context, int day) {
        ReminderHelper.showExerciseReminder(context, day);
    }

    @Override
    public void onCustomAction(Context context, String action) {
        // The base handling runs first, then the two challenge actions are matched; any other
        // action does nothing more here.
        super.onCustomAction(context, action);
        // Matching uses endsWith on whole suffixes; an action ending in "challengesnooze_later"
        // does not end in "challengesnooze", so only one branch can match.
        if (action.endsWith("fat.burnning.plank.fitness.loseweight.reminder.challengesnooze")) {
            ReminderHelper.showChallengeReminder(context);
        } else if (action.endsWith("fat.burnning.plank.fitness.loseweight.reminder.challengesnooze_later")) {
            ReminderHelper.snoozeChallengeReminder(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            final String action = intent.getAction();
            // Boot-completed broadcasts are ignored here, as are actions that are null or empty.
            if (TextUtils.isEmpty(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                Logger.tag("Reminder").debugObject("onReceive: action is null,return");
                return;
            }
            String type = intent.getStringExtra("type");
            // setTime identifies the scheduled reminder; a missing extra reads as 0.
            long setTime = intent.getLongExtra("setTime", 0);

            // A reminder already shown for the same setTime is dropped, so a repeated delivery
            // shows only once.
            if (!ReminderScheduler.isNotShowed(context, setTime)) {
                Logger.tag("Reminder").debugObject("reminder has showed,return");
                return;
            }
            // Rescheduling and recording the arrival happen before the action checks, so they take
            // effect even when a later branch skips or returns.
            ReminderScheduler.resetReminders(context);
            ReminderDataStore.addArrivedReminder(context, setTime);

            if (action.endsWith("com.zj.lib.reminder.action.REMINDER")) {
                if (shouldSkip()) {
                    Logger.tag("Reminder").debugObject("is doing exercise,return");
                    return;
                }
                // For the main reminder action, only a setTime that ReminderScheduler reports as
                // due goes on to the notification.
                boolean isInTimes = ReminderScheduler.isReminderDue(context, setTime);
                if (!isInTimes) {
                    Logger.tag("Reminder").debugObject("is not in user list,return");
                    return;
                }
            } else if (action.endsWith("com.zj.lib.reminder.action.REMINDER_LATER_SHOW")) {// 稍后提醒时间到
                if (shouldSkip()) {
                    return;
                }
            } else if (action.endsWith("com.zj.lib.reminder.action.REMINDER_LATER")) {// 设置稍后提醒
                remindLater(context);
                return;
            } else if (action.endsWith("com.zj.lib.reminder.action.EXERCISE_SNOOZE_LATER")) {
                // Notification id 3 is cancelled and the same id is reused for the snooze, which
                // fires after 30 minutes, or after 2 in testMode.
                ReminderScheduler.cancelNotification(context, 3);
                ReminderScheduler.scheduleAfter(context,
                        ReminderScheduler.testMode ? TimeUnit.MINUTES.toMillis(2) : TimeUnit.MINUTES.toMillis(30),
                        "com.zj.lib.reminder.action.EXERCISE_SNOOZE",
                        3);
                EventTracker.onReminderHandled(context);
                return;
            } else if (action.endsWith("com.zj.lib.reminder.action.EXERCISE_SNOOZE")) {
                if (shouldSkip()) {
                    return;
                }
                onExerciseSnooze(context, 3);
                EventTracker.onReminderHandled(context);
                return;
            } else if (action.endsWith("com.zj.lib.reminder.action.DELETE")) {
                // Notification ignored
                EventLogger.logEvent(context,
                        "reminder",
                        "reminder_delete");
                return;
            } else {
                // Any unmatched action goes to onCustomAction and never reaches
                // onReminderTriggered.
                onCustomAction(context, action);
                return;
            }
            // Reached only from the REMINDER and REMINDER_LATER_SHOW branches.
            onReminderTriggered(context, type);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the broadcast always returns normally.
            e.printStackTrace();
        }
    }

}
