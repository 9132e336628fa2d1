/*
 * Handles reminder broadcasts from alarms and jobs. onReceive first drops any set time already
 * handled, then cancels and rebuilds all reminder alarms, records the set time, and dispatches on
 * the action suffix. Reminder and snooze deliveries go to the subclass hooks onReminderDismissed
 * and onExerciseSnooze. The later and snooze-later actions cancel the shown notification and
 * schedule a one-off alarm, and unmatched actions reach onCustomAction.
 */
package com.android.utils.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import analytics.EventLogger;
import analytics.EventTracker;

public abstract class ReminderReceiver extends BroadcastReceiver {
    public static final String ACTION_REMINDER = "com.zj.lib.reminder.action.REMINDER";
    public static final String ACTION_REMINDER_CYCLE = "com.zj.lib.reminder.action.REMINDER_CYCLE";
    public static final String ACTION_REMINDER_LATER = "com.zj.lib.reminder.action.REMINDER_LATER";
    public static final String ACTION_REMINDER_LATER_SHOW = "com.zj.lib.reminder.action.REMINDER_LATER_SHOW";
    public static final String ACTION_EXERCISE_SNOOZE_LATER = "com.zj.lib.reminder.action.EXERCISE_SNOOZE_LATER";
    public static final String ACTION_EXERCISE_SNOOZE = "com.zj.lib.reminder.action.EXERCISE_SNOOZE";
    public static final String ACTION_DELETE = "com.zj.lib.reminder.action.DELETE";

    /**
     * Notification id of the reminder notification; remindLater cancels it.
     */
    public static final int VAL_ID_REMINDER = 0;
    public static final int VAL_ID_EXERCISE_SNOOZE = 3;

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_SET_TIME = "setTime";
    public static final String VAL_TYPE_ALARM = "Alarm";
    /**
     * Values of EXTRA_TYPE that tell whether an alarm or a job delivered the broadcast.
     */
    public static final String VAL_TYPE_JOB = "JOB";

    public void remindLater(Context context) {
        // 取消原来的通知
        ReminderScheduler.cancelNotification(context, VAL_ID_REMINDER);

        // 稍后提醒
        long delay = ReminderScheduler.testMode ? 2 * 60 * 1000 : 10 * 60 * 1000;
        // The request code lies past the 2047-plus-count range used by the cycle and reminder
        // alarms; for example, 3 reminders give 3 + 2048 + 1 = 2052. The delay above is 10
        // minutes, or 2 in test mode.
        int id = ReminderDataStore.getRemindersNumOrDefault(context, 1) + 2048 + 1;
        ReminderScheduler.scheduleAfter(context, delay, ACTION_REMINDER_LATER_SHOW, id);

        try {
            // A failed tracker update is caught after the alarm has already been set.
            EventTracker.update(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the delivery type, then hands off to the subclass with the reminder notification id.
     */
    public void onReminderTriggered(Context context, String type) {
        EventTracker.track(context, "reminderType", type);

        reportSuccess(context, type);
        onReminderDismissed(context, VAL_ID_REMINDER);
    }

    protected abstract void onReminderDismissed(Context context, int id);

    /**
     * Subclasses override this to suppress showing; it is checked only on actions that would show
     * something.
     */
    public boolean shouldSkip(){
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // setTime defaults to 0 when the extra is missing, so all such broadcasts share the key 0
        // in the shown check below.
        long setTime = intent.getLongExtra(ReminderReceiver.EXTRA_SET_TIME, 0);
        // type用来标识哪种方式产生的提醒
        final String type = intent.getStringExtra(EXTRA_TYPE);

        // Alarm and job deliveries for the same set time both arrive here, and only the first
        // passes. That one rebuilds all alarms so the next occurrence is scheduled before this one
        // is handled.
        if (ReminderScheduler.isNotShowed(context, setTime)) {
            // 生成全新的提醒
            ReminderScheduler.resetReminders(context);
        } else {
            Log.e("ReminderReceiver","--reminder has showed--");
            return;
        }
        // 记录显示过的通知
        ReminderDataStore.addArrivedReminder(context, setTime);
        // The daily cycle action matches none of these suffixes, so after the rebuild above it
        // reaches onCustomAction.
        if (action.endsWith(ACTION_REMINDER)) {
            if(shouldSkip()) return;
            // 判断是否在提醒有效范围
            if (ReminderScheduler.isReminderDue(context, setTime)) {
                onReminderTriggered(context,type);
            } else {
                Log.e("ReminderReceiver","--reminder is not available--");
            }
        } else if (action.endsWith(ACTION_REMINDER_LATER_SHOW)) {
            if(shouldSkip()) return;

            // A delayed reminder skips the time match, since its set time is the snooze time.
            onReminderTriggered(context,type);
        } else if (action.endsWith(ACTION_REMINDER_LATER)) {
            // 稍后提醒
            remindLater(context);
        } else if (action.endsWith(ACTION_EXERCISE_SNOOZE_LATER)) {
            // 取消原来的通知
            ReminderScheduler.cancelNotification(context, VAL_ID_EXERCISE_SNOOZE);

            // The exercise snooze waits 30 minutes (2 in test mode). It reuses 3 as both
            // notification id and request code, so a new snooze replaces a pending one.
            long delay = ReminderScheduler.testMode ? 2 * 60 * 1000 : 30 * 60 * 1000;
            ReminderScheduler.scheduleAfter(context, delay, ACTION_EXERCISE_SNOOZE,VAL_ID_EXERCISE_SNOOZE);
            EventTracker.update(context);
        } else if (action.endsWith(ACTION_EXERCISE_SNOOZE)) {
            if(shouldSkip()) return;
            onExerciseSnooze(context, VAL_ID_EXERCISE_SNOOZE);
            EventTracker.update(context);
        } else if (action.endsWith(ACTION_DELETE)) {
            // 通知被点掉事件
            EventLogger.logEvent(context, "reminder", "reminder_delete");
        } else {
            // 自定义通用处理
            onCustomAction(context, action);
        }
    }

    /**
     * Does nothing by default; subclasses override it to handle their own actions.
     */
    public void onCustomAction(Context context, String action) {
        // 自定义处理逻辑
    }


    protected abstract void onExerciseSnooze(Context context, int id);

    private void reportSuccess(Context context, String type) {
        EventLogger.logEventWithParams(context, "reminder_success", new String[]{"type"}, new Object[]{type});
    }
}
