/*
 * Entry point for reminder broadcasts. Every non-empty action first refreshes reminders on a
 * background thread; the action's suffix then selects one of five cases: show a reminder, remind
 * later, snooze later, snooze, or log a delete. The show path drops repeat deliveries of the same
 * reminder time through ReminderHelper unless the action is the later_show variant.
 */
package fat.burnning.plank.fitness.loseweight.utils.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zj.lib.tts.TtsLogger;
import com.cylalor.thirtydaylib.common.StatusHolder;
import com.obrobex.firebase_analytics.AnalyticsUtils;
import com.obrobex.firebase_analytics.EventLogger;

import fat.burnning.plank.fitness.loseweight.utils.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        // A missing or empty action is ignored before any refresh is started.
        if (TextUtils.isEmpty(action))
            return;

        Log.i("WorkOutReceiver", "onReceive: " + action);

        // The refresh runs for every non-empty action, including actions that match none of the
        // suffixes below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReminderHelper.getInstance().refreshReminders(context);
            }
        }).start();

        // Two separate endsWith checks are needed because the later_show action does not end with
        // the plain reminder suffix.
        if (action.endsWith("fat.burnning.plank.fitness.loseweight.reminder") || action.endsWith("fat.burnning.plank.fitness.loseweight.reminder.later_show")) {
            final boolean isLaterShow = action.endsWith("fat.burnning.plank.fitness.loseweight.reminder.later_show");
            // Nothing is shown while a workout is in progress.
            if (StatusHolder.getInstance().isExercising) {
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A missing "setTime" defaults to 0, which is still formatted and passed to the checks
            // below.
            long reminderTime = intent.getLongExtra("setTime", 0);
            String reminderType = intent.getStringExtra("type");

            Log.e("--reminderType--" + isLaterShow, "reminder_type=" + reminderType + " reminder_time=" + sdf.format(new Date(reminderTime)));

            // A later_show delivery skips the arrived and availability checks and records nothing,
            // so a deferred reminder can appear even though its time was already saved.
            if (!isLaterShow) {
                Log.e("--reminder arrived--", Prefs.getString(context, "arrived_reminder", "") + "  " + reminderTime);
                boolean isHasArrived = !ReminderHelper.getInstance().hasNotArrived(context, reminderTime);
                if (isHasArrived) {
                    Log.e("--reminder--", "--has show--");
                    return;
                }

                boolean isTooLateTime = !ReminderHelper.getInstance().isAvailable(context, reminderTime);
                if (isTooLateTime) {
                    Log.e("--reminder--", "--not available--");
                    return;
                }

                // The time is saved only after both checks pass, so a second broadcast for the
                // same time returns at the arrived check.
                ReminderHelper.getInstance().saveArrived(context, reminderTime);
            }
            String text = "reminder_type " + isLaterShow + "=" + reminderType + " reminder_time=" + sdf.format(new Date(reminderTime));

            TtsLogger.log(context, text);
            AnalyticsUtils.sendEvent(context, "reminderType", reminderType);


            logReminderSuccess(context, reminderType);

            ReminderAlarm reminderAlarm = new ReminderAlarm(context);
            reminderAlarm.showReminder();

        } else if (action.endsWith("fat.burnning.plank.fitness.loseweight.reminder.later")) {
            ReminderAlarm reminderAlarm = new ReminderAlarm(context);
            reminderAlarm.remindLater();
            try {
                AnalyticsUtils.logReminderAction(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.endsWith("fat.burnning.plank.fitness.loseweight.reminder.exercisesnooze_later")) {
            ReminderAlarm reminderAlarm = new ReminderAlarm(context);
            reminderAlarm.snoozeLater();
            AnalyticsUtils.logReminderAction(context);
        } else if (action.endsWith("fat.burnning.plank.fitness.loseweight.reminder.exercisesnooze")) {
            Log.i("Reminder", "onReceive: " + action);
            // As with the show path, a snooze is ignored while a workout is in progress.
            if(!StatusHolder.getInstance().isExercising) {
                ReminderAlarm reminderAlarm = new ReminderAlarm(context);
                reminderAlarm.snooze();
                AnalyticsUtils.logReminderAction(context);
            }

        } else if (action.endsWith("fat.burnning.plank.fitness.loseweight.reminder.delete")) {
            EventLogger.logEvent(context, "reminder", "reminder_delete");
        }
    }

    /**
     * reminderType comes from the intent's "type" extra and is null when the sender did not set
     * it.
     */
    private void logReminderSuccess(Context context, String reminderType) {
        EventLogger.logEventWithParams(context, "reminder_success", new String[]{"type"}, new Object[]{reminderType});
    }

}
