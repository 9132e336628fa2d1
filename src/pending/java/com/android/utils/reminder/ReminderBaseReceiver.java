/*
 * Handles reminder alarm broadcasts by checking each intent's setTime with ReminderAlarms and
 * dispatching only still-pending alarms by action suffix. Reminder actions show a reminder unless
 * suppressed or disabled, snooze actions save a snooze state and schedule a follow-up alarm, and
 * other actions go to onCustomAction. Subclasses supply notification display and dismissal.
 */
package com.android.utils.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obrobex.firebase_analytics.AnalyticsHelper;
import com.obrobex.firebase_analytics.EventLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class ReminderBaseReceiver extends BroadcastReceiver {
  private void logReminderSuccess(Context context, String type) {
    EventLogger.logEventWithParams(context, "reminder_success", new String[] { "type" }, new Object[] { type });
  }

  public boolean isSuppressed() {
    // 默认不屏蔽（子类可以覆写这个方法）
    return false;
  }

  /**
   * Saves snooze state 0 and schedules REMINDER_LATER_SHOW with 600000 ms (120000 in debug mode)
   * and request code reminder index plus 2049, so index 3 gives 2052; analytics failures are
   * caught.
   */
  public void snoozeReminder(Context context) {
    ReminderAlarms.saveSnoozeState(context, 0);

    long time = ReminderAlarms.debugMode ? 120000 : 600000L;
    ReminderAlarms.scheduleAlarm(context, time, "com.zj.lib.reminder.action.REMINDER_LATER_SHOW",
        ReminderHelper.getReminderIndex(context, 1) + 2048 + 1);
    try {
      AnalyticsHelper.recordReminderAction(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // reminderType为广播传来的参数
  public void showReminder(Context context, String reminderType) {
    AnalyticsHelper.setUserProperty(context, "reminderType", reminderType);

    logReminderSuccess(context, reminderType);
    dismissNotification(context, 0);
  }

  protected abstract void showSnoozeNotification(Context context, int id);

  protected abstract void dismissNotification(Context context, int id);

  public void onCustomAction(Context context, String action) {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    String action = intent.getAction();
    String message = "onReceive: " + action;

    // 如果action是空的不进行处理
    if (TextUtils.isEmpty(action)) {
      return;
    }

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // An intent without setTime yields 0, and that 0 is what isPending receives.
    long setTime = intent.getLongExtra("setTime", 0);
    message = "onReceive: setTime = " + setTime + "(" + simpleDateFormat.format(new Date(setTime)) + ")";

    String type = intent.getStringExtra("type");

    // 如果有才显示
    if (ReminderAlarms.isPending(context, setTime)) {
      // Refreshing and marking run before the action is inspected, so a pending alarm is consumed
      // even when it is then suppressed, disabled or unhandled.
      ReminderAlarms.refreshAlarms(context);

      // 记录接收到广播的时间，我们会把这个alarm标记为已接收
      ReminderHelper.markReceived(context, setTime);

      // Actions match by suffix; no suffix here ends another, so the order of these branches does
      // not change which one runs.
      if (action.endsWith("com.zj.lib.reminder.action.REMINDER")) {

        // 被屏蔽时不显示
        if (isSuppressed()) {
          return;
        }

        // 判断提醒开关
        if (!ReminderAlarms.isReminderEnabled(context, setTime)) {
          Log.e("ReminderReceiver", "--reminder is not available--");
          return;
        }

        // 具体显示Reminder
        showReminder(context, type);
        return;
      }

      // Unlike the plain reminder, this snoozed showing skips the isReminderEnabled check.
      if (action.endsWith("com.zj.lib.reminder.action.REMINDER_LATER_SHOW")) {

        // 被屏蔽时不显示
        if (isSuppressed()) {
          return;
        }

        // 具体显示Reminder
        showReminder(context, type);
        return;
      }

      if (action.endsWith("com.zj.lib.reminder.action.REMINDER_LATER")) {

        // 记录snooze状态
        snoozeReminder(context);
        return;
      }

      if (action.endsWith("com.zj.lib.reminder.action.EXERCISE_SNOOZE_LATER")) {
        ReminderAlarms.saveSnoozeState(context, 3); // 记录snooze状态

        // Uses 1800000 ms (120000 in debug mode) and request code 3, the same id later passed to
        // showSnoozeNotification.
        long time = ReminderAlarms.debugMode ? 120000 : 1800000L;
        ReminderAlarms.scheduleAlarm(context, time, "com.zj.lib.reminder.action.EXERCISE_SNOOZE", 3);
        AnalyticsHelper.recordReminderAction(context);
        return;
      }

      if (action.endsWith("com.zj.lib.reminder.action.EXERCISE_SNOOZE")) {

        // 被屏蔽时不显示
        if (isSuppressed()) {
          return;
        }

        // 具体显示Reminder
        showSnoozeNotification(context, 3);
        AnalyticsHelper.recordReminderAction(context);
        return;
      }

      if (action.endsWith("com.zj.lib.reminder.action.DELETE")) {
        EventLogger.logEvent(context, "reminder", "reminder_delete");
        return;
      }

      // Any action matching no suffix reaches this hook, which does nothing by default.
      onCustomAction(context, action);
    } else {
      // Alarms rejected by isPending are logged and dropped without looking at the action.
      Log.e("ReminderReceiver", "--reminder has showed--");
    }
  }
}
