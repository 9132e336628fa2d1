/*
 * Schedules and cancels reminder broadcasts for the stored ReminderItems. scheduleNext works out
 * each selected item's next time, today or tomorrow, and calls scheduleReminder. Depending on the
 * static switches, that can register an exact alarm, a JobScheduler job and an FCM callback.
 * Request code 2048 plus the list index identifies each reminder, and 2047 marks the daily cycle.
 * resetReminders, run after changes and on each delivery, cancels alarms and jobs first and then
 * schedules again.
 */
package com.android.utils.reminder;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class ReminderScheduler {
  // 是否启用alarm方式提醒
  public static boolean useAlarm = true;
  // 是否启用JobService方式提醒，小于21的System_OS没有效果
  public static boolean useJob = true;
  /**
   * When set, scheduling and cancelling are also reported to ReminderNotifier's callback.
   */
  public static boolean useFcm = false;
  // 是否测试模式,测试模式下缩短延迟提醒的时间
  public static boolean testMode = false;

  /**
   * Reads the stored JSON array of set times already handled and returns false only if setTime is
   * among them.
   */
  public static boolean isNotShowed(Context ctx, long setTime) {
    String jsonValue = ReminderDataStore.getArrivedReminder(ctx);
    if (TextUtils.isEmpty(jsonValue)) {
      return true;
    }
    JSONArray jsonValues = new JSONArray();
    try {
      jsonValues = new JSONArray(jsonValue);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A parse failure leaves the empty array created above, so unreadable storage also counts as
    // not shown.
    if (jsonValues.length() == 0) {
      return true;
    }

    boolean isNotShow = true;
    for (int i = 0; i < jsonValues.length(); i++) {
      long showedTime = jsonValues.optLong(i);
      if (showedTime == setTime) {
        isNotShow = false;
      }
    }
    return isNotShow;
  }

  public static void cancelAllAlarms(Context context) {
    try {
      Intent intent = new Intent();
      AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      int count = ReminderDataStore.getRemindersNum(context);
      // Rebuilds the same action, package and request code (i + 2048) used in scheduleNext, so the
      // PendingIntents match and the alarms are cancelled. Extras are not part of that match.
      // i = -1 is the daily cycle (2047).
      for (int i = -1; i < count; i++) {
        intent.setAction(i < 0 ? ReminderReceiver.ACTION_REMINDER_CYCLE : ReminderReceiver.ACTION_REMINDER);
        int id = i + 2048;
        intent.putExtra(ReminderReceiver.EXTRA_ID, id);
        intent.setPackage(context.getPackageName());
        PendingIntent pIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          pIntent =
              PendingIntent.getBroadcast(
                  context,
                  id,
                  intent,
                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
          pIntent =
              PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmMgr.cancel(pIntent);
      }
      // 取消job
      cancelAllJobs(context);
      if (useFcm) {
        ReminderNotifier.notifyCancel();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void cancelNotification(Context context, int id) {
    try {
      NotificationManager notificationManager =
          ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
      notificationManager.cancel(id);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes every notification this app shows, not only reminders.
   */
  public static void cancelAllNotifications(Context context) {
    try {
      NotificationManager notificationManager =
          ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
      notificationManager.cancelAll();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void cancelAllJobs(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final JobScheduler scheduler =
          (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      // Cancels every job this app has scheduled, including any not made here.
      scheduler.cancelAll();
    }
  }

  /**
   * Stops all reminder alarms and jobs, then deletes the stored reminders; nothing is rescheduled.
   */
  public static void cancelAll(Context context) {
    cancelAllAlarms(context);
    ReminderDataStore.clearReminders(context);
  }

  /**
   * True if any item from getReminderItemsFiltered(context, true) matches setTime's hour, minute
   * and weekday. isSelected is not consulted here.
   */
  public static boolean isReminderDue(Context context, long setTime) {
    List<ReminderItem> items = ReminderDataStore.getReminderItemsFiltered(context, true);
    for (ReminderItem item : items) {
      boolean available = item.shouldShowInTime(context, setTime);
      if (available) {
        return true;
      }
    }
    return false;
  }

  /** 多少分钟后的提醒 */
  public static void scheduleAfter(Context context, long time, String action, int id) {
    // Rounds now down to the whole minute before adding the delay; for example, 08:15:42 with a
    // 10-minute delay gives 08:25:00.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    scheduleReminder(context, cal.getTimeInMillis() + time, action, id, true);
  }

  /** 获取下一个闹钟提醒时间 */
  public static void scheduleNext(Context context, boolean needCheckTime) {
    // List index i becomes the request code, so this order must match the count cancelAllAlarms
    // walks through.
    List<ReminderItem> list = ReminderDataStore.getReminderItemsFiltered(context, true);
    if (list.isEmpty()) {
      // 当闹钟都已经关闭的时候，不提醒
      return;
    }
    boolean hasSelected = false;
    for (int i = 0; i < list.size(); ++i) {
      ReminderItem item = list.get(i);
      // Unselected items keep their index and still count, but get no alarm.
      if (!item.isSelected) {
        continue;
      }
      hasSelected = true;
      // setting start
      final int hour = item.hour;
      final int minute = item.minute;
      Calendar calendar = Calendar.getInstance();
      // day is Calendar's 1-based weekday, Sunday=1 to Saturday=7.
      int day = calendar.get(Calendar.DAY_OF_WEEK);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      long time = calendar.getTimeInMillis();
      try {
        // If today's time has passed, the item is scheduled for tomorrow only if it repeats
        // tomorrow. Used as a 0-based index, day already points at tomorrow; Saturday (7) wraps to
        // 0, Sunday.
        if (time < System.currentTimeMillis()) {
          if (item.repeat[day > 6 ? 0 : day]) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Adding to DAY_OF_WEEK moves the date forward one day.
            calendar.add(Calendar.DAY_OF_WEEK, 1);
            time = calendar.getTimeInMillis();
          } else {
            continue;
          }
        } else {
          // A time still ahead today is scheduled only if today (index day - 1) is a repeat day.
          // The exception is a single stored item with needCheckTime true, which is scheduled
          // whatever its days.
          if (!needCheckTime || list.size() > 1) {
            if (!item.repeat[day - 1]) {
              continue;
            }
          } else if (list.size() == 1) {
            // 只有一个闹钟，且不需要对比时间
          } else {
            continue;
          }
        }

        // i + 2048 also becomes the job id, so scheduling the same code again replaces the earlier
        // alarm and job.
        scheduleReminder(context, time, ReminderReceiver.ACTION_REMINDER, i + 2048, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Saves the full filtered size, unselected items included, so cancelAllAlarms covers every
    // request code used above.
    ReminderDataStore.setRemindersNum(context, list.size());

    // Only today and tomorrow are looked at above, so the daily cycle runs this again just after
    // each midnight; the receiver reschedules on it. One second past the minute keeps its set time
    // apart from every reminder's, which the receiver shows once per set time.
    if (hasSelected) {
      // For example, a run at 15:20 gives 00:00:01 the next day.
      Calendar next = Calendar.getInstance();
      next.add(Calendar.DAY_OF_YEAR, 1);
      next.set(Calendar.HOUR_OF_DAY, 0);
      next.set(Calendar.MINUTE, 0);
      next.set(Calendar.SECOND, 1);
      next.set(Calendar.MILLISECOND, 0);
      scheduleReminder(context, next.getTimeInMillis(), ReminderReceiver.ACTION_REMINDER_CYCLE, 2047, false);
    }

    if (useFcm) {
      ReminderNotifier.notifyShow(context);
    }
  }

  /**
   * Converts the absolute time into a delay from now. The job may start after that delay and must
   * run within 10 seconds after it, even if the network requirement is not met. The extras carry
   * setTime and action for ReminderJobService to rebroadcast.
   */
  public static void scheduleJob(Context context, int id, String action, long time) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      try {
        long curTime = System.currentTimeMillis();
        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("setTime", time);
        bundle.putString("action", action);
        // schedule job
        ComponentName serviceName = new ComponentName(context, ReminderJobService.class);
        JobScheduler jobScheduler =
            (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder =
            new JobInfo.Builder(id, serviceName)
                .setExtras(bundle);

        long delay = time - curTime;

        JobInfo jobInfo  = builder.setMinimumLatency(delay)
                .setOverrideDeadline(delay + 10 * 1000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        jobScheduler.schedule(jobInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Every enabled path runs, so with both useAlarm and useJob on, the same time is delivered twice
   * and ReminderReceiver keeps only the first. repeat only adds the FCM notifyShow call.
   */
  public static void scheduleReminder(
      Context context, long time, String action, int id, boolean repeat) {
    // 闹钟方式提醒
    if (useAlarm) {
      Intent intent = new Intent();
      // FLAG_UPDATE_CURRENT writes these extras into any matching PendingIntent (same action,
      // package and request code). Setting an alarm with it replaces the earlier alarm for that
      // intent.
      intent.setAction(action);
      // id，通知Id
      intent.putExtra(ReminderReceiver.EXTRA_ID, id);
      // 当前的提醒事件时间
      intent.putExtra(ReminderReceiver.EXTRA_SET_TIME, time);
      intent.putExtra(ReminderReceiver.EXTRA_TYPE, ReminderReceiver.VAL_TYPE_ALARM);
      intent.setPackage(context.getPackageName());
      PendingIntent pIntent = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        pIntent =
            PendingIntent.getBroadcast(
                context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
        pIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      }

      try {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 31, exact alarms need the user's permission; without it an inexact idle alarm
        // is set, which the system may deliver late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // >= 31
          if (alarmMgr.canScheduleExactAlarms()) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pIntent);
          } else {
            // exact alarm 暂时使用 非 exact alarm
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pIntent);
          }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // On API 23 to 30, AlarmManagerCompat sets an exact alarm that also fires in idle mode.
          androidx.core.app.AlarmManagerCompat.setExactAndAllowWhileIdle(alarmMgr, AlarmManager.RTC_WAKEUP, time, pIntent);
        } else {
          // SDK_INT < M
          alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time, pIntent);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // jobService方式提醒
    if (useJob) {
      scheduleJob(context, id, action, time);
    }

    if (useFcm) {
      ReminderNotifier.notifySet(time, action);

      if (repeat) {
        ReminderNotifier.notifyShow(context);
      }

    }
  }

  /** 重置提醒 */
  public static void resetReminders(Context context) {
    // Cancelling first keeps alarms of removed or moved items from surviving. scheduleNext then
    // runs without the single-item time check.
    cancelAllAlarms(context);
    scheduleNext(context, false);
  }


  /**
   * 添加一个闹钟提醒
   *
   * @param item 新的提醒闹钟
   */
  public static void addReminder(Context context, ReminderItem item) {
    // Stores the item, then rebuilds every alarm from the stored list.
    ReminderDataStore.addReminder(context, item, false);
    resetReminders(context);
  }

  public static void updateReminders(Context context, List<ReminderItem> items) {
    ReminderDataStore.setReminders(context, items);
    resetReminders(context);
  }

  /**
   * 重新调度所有闹钟
   */
  public static void rescheduleAll(Context context, boolean checkTime) {
    // Same as resetReminders, but passes checkTime through to scheduleNext.
    cancelAllAlarms(context);
    scheduleNext(context, checkTime);
  }
}
