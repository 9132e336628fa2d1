/*
 * Builds, schedules and snoozes the app's workout reminder notifications, and answers questions
 * about the stored reminder times. Reminder times go in through setReminderTimes and
 * setDefaultReminder to ReminderScheduler. The query methods read them back from
 * ReminderDataStore's filtered list, and most of them swallow exceptions and fall back to an empty
 * string or false. Each show method builds a content PendingIntent, a snooze broadcast to
 * MyReminderReceiver and a second action, then hands them to Reminder.Builder. Snooze pairs share
 * ids: snoozeChallengeReminder cancels and reschedules id 4, which is showChallengeReminder's
 * notification id, and snoozeExerciseReminder does the same with id 3.
 */
package app.reminder2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.utils.reminder.Reminder;
import com.android.utils.reminder.ReminderItem;
import com.android.utils.reminder.ReminderScheduler;
import com.android.utils.reminder.ReminderDataStore;
import com.cylalor.workouthelper.vo.ActionListVo;

import app.core.MainApplication;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ChallengeScaleRulerSettingActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.activity.SettingReminder;
import fat.burnning.plank.fitness.loseweight.activity.StartActivity;
import fat.burnning.plank.fitness.loseweight.utils.reminder.MyReminderReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import analytics.EventTracker;

import app.workout2.ReminderComparator;
import app.workout2.AppUtils;

import app.data.ExerciseParcel;
import workout.WorkoutManager;

import app.promo.TrainingPlanStore;
import app.promo.PrefsStore;
import app.promo.ViewUtils;
import app.promo.DateUtils;

/**
 * Stateless holder of static reminder helpers; every method takes the Context it needs and keeps
 * nothing between calls.
 */
public class ReminderHelper {
    // 运动召回
    public static void snoozeChallengeReminder(Context context) {
        // Removes the visible challenge notification first, so the snooze leaves only the
        // rescheduled one.
        ReminderScheduler.cancelNotification(context, 4);
        // MainApplication.isReleaseBuild holds the debug-settings flag (DebugPrefs): with it on the
        // snooze is 61,000 ms (60 s + 1 s) for testing, otherwise 1,800,000 ms (30 min).
        long delay = MainApplication.isReleaseBuild ? 60 * 1000 + 1000 : 30 * 60 * 1000;
        // The challengesnooze action and id 4 are what the scheduled reminder carries back; id 4
        // matches showChallengeReminder's notification id.
        ReminderScheduler.scheduleAfter(context, delay,
                "fat.burnning.plank.fitness.loseweight.reminder.challengesnooze", 4);
    }

    // 运动召回
    public static void snoozeExerciseReminder(Context context) {
        // Mirror of the challenge snooze: cancels id 3, which is showDefaultReminder's fixed id,
        // and showExerciseReminder's only when it was given notificationId 3.
        ReminderScheduler.cancelNotification(context, 3);
        long delay = MainApplication.isReleaseBuild ? 60 * 1000 + 1000 : 30 * 60 * 1000;
        // Reschedules under id 3 with the EXERCISE_SNOOZE action, using the same delay choice as
        // the challenge snooze.
        ReminderScheduler.scheduleAfter(context, delay, "com.zj.lib.reminder.action.EXERCISE_SNOOZE", 3);
    }

    /**
     * Picks one entry of the reminder_random string array, using AppUtils.randomInt with the array
     * length as its bound.
     */
    public static String randomReminderText(Context context) {
        String[] textArray = context.getResources().getStringArray(R.array.reminder_random);
        int randomInt = AppUtils.randomInt(textArray.length);
        return textArray[randomInt];
    }

    /**
     * Summarises the selected reminder times, sorted by ReminderComparator: at most two distinct
     * "HH:mm" strings joined by ", ", plus "..." once a third distinct time turns up. Example:
     * selected 08:00, 08:00, 12:30, 20:30. The first 08:00 is appended (count 1) and the duplicate
     * is skipped. 12:30 appends ", 12:30" (count 2). 20:30 raises the count to 3 and appends
     * "...", so the result is "08:00, 12:30...".
     */
    public static String getSelectedTimesText(Context context) {
        StringBuilder timeText = new StringBuilder();
        try {
            List<ReminderItem> reminderList = ReminderDataStore.getReminderItemsFiltered(context, true);
            ReminderComparator comparator = new ReminderComparator();
            Collections.sort(reminderList, comparator);
            int selectedCount = 0;
            for (int i = 0; i < reminderList.size(); i++) {
                ReminderItem item = reminderList.get(i);
                if (item == null || !item.isSelected) {
                    continue;
                }
                // Locale.ENGLISH keeps the digits ASCII, so the indexOf duplicate check compares
                // like with like whatever the device locale.
                String text = String.format(Locale.ENGLISH, "%02d:%02d", item.hour, item.minute);
                // Duplicates are found by searching the text built so far, so a time already shown
                // is neither counted nor appended again.
                int index = timeText.indexOf(text);

                if (index == -1) {
                    if (selectedCount < 2) {
                        if (selectedCount == 1) {
                            timeText.append(", ");
                        }
                        timeText.append(text);
                    }
                    selectedCount++;
                }

                // Only reachable on the third distinct time, because the count rises by one per
                // new time; the break stops the loop after a single ellipsis.
                if (selectedCount > 2) {
                    timeText.append("...");
                    break;
                }
            }
        } catch (Exception e) {
            // A failure while reading or sorting is only printed; the partial text built so far is
            // still returned.
            e.printStackTrace();
        }
        return timeText.toString();
    }

    /**
     * Maps an index to reminder text. Indexes 0 to length-1 select from reminder_random, and
     * exactly length selects notification_text_test, so callers may pass 0..length. Anything
     * outside that range throws ArrayIndexOutOfBoundsException.
     */
    private static String getReminderText(Context context, int index) {
        String[] textArray = context.getResources().getStringArray(R.array.reminder_random);
        String text;
        if (index == textArray.length) {
            text = context.getString(R.string.notification_text_test);
        } else {
            text = textArray[index];
        }

        return text;
    }

    /**
     * Returns true at the first non-null item marked selected; an empty list or a thrown exception
     * yields false.
     */
    public static boolean hasSelectedReminder(Context context) {
        try {
            List<ReminderItem> reminderList = ReminderDataStore.getReminderItemsFiltered(context, true);
            for (int i = 0; i < reminderList.size(); i++) {
                ReminderItem item = reminderList.get(i);
                if (item != null && item.isSelected) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds 86,400,000 ms (24 h, still within int range before widening) to now and asks whether
     * any reminder repeats on that weekday.
     */
    public static boolean hasReminderTomorrow(Context context) {
        return hasReminderAt(context, System.currentTimeMillis() + 24 * 60 * 60 * 1000);
    }

    /**
     * Checks only weekday repeat flags: neither the time of day nor isSelected is consulted, and
     * the first match returns true. Exceptions from reading the store propagate from here, unlike
     * in hasSelectedReminder.
     */
    public static boolean hasReminderAt(Context context, long time) {
        List<ReminderItem> list = ReminderDataStore.getReminderItemsFiltered(context, true);
        for (ReminderItem item : list) {
            if (ReminderHelper.isRepeatOnDay(item, time)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the reminder list with one ReminderItem per input string, in input order. A null
     * list changes nothing, while an empty list is passed on as empty.
     */
    public static void setReminderTimes(Context c, List<String> reminderTimes) {
        if (reminderTimes == null) {
            return;
        }
        List<ReminderItem> reminderList = new ArrayList<>(reminderTimes.size());
        for (String time : reminderTimes) {
            // -1 in both fields marks an entry that could not be parsed, and such entries are
            // still added.
            int h = -1, m = -1;
            if (!TextUtils.isEmpty(time) && time.contains(":")) {
                // split drops trailing empty strings, so "7:" yields just ["7"] and the minute
                // falls back to "", leaving -1/-1; "12:30:45" keeps 12 and 30 and ignores the
                // rest.
                String[] timeArray = time.split(":");
                String hour = timeArray[0];
                String minute = timeArray.length > 1 ? timeArray[1] : "";
                // Both parts must be non-empty digit strings, so " 7:05" or "-1:00" stay -1/-1. A
                // digit string too long for int makes parseInt throw, and that is not caught here.
                if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)
                        && TextUtils.isDigitsOnly(hour) && TextUtils.isDigitsOnly(minute)) {
                    h = Integer.parseInt(hour);
                    m = Integer.parseInt(minute);
                }
            }
            ReminderItem item = new ReminderItem(h, m);
            reminderList.add(item);
        }
        ReminderScheduler.updateReminders(c, reminderList);
    }

    /**
     * One-time default: runs only while neither has_set_def_reminder nor has_set_reminder_manually
     * is true, and adds the 20:30 reminder only if the filtered list is empty.
     */
    public static void setDefaultReminder(Context context) {
        boolean hasSet = PrefsStore.getBoolean2(context, "has_set_def_reminder", false);
        if (!hasSet && !PrefsStore.getBoolean2(context, "has_set_reminder_manually", false)) {
            List<ReminderItem> reminderList = ReminderDataStore.getReminderItemsFiltered(context, true);
            if (reminderList.isEmpty()) {
                ReminderItem defaultItem = new ReminderItem(20, 30);
                defaultItem.createTime = -1;
                ReminderScheduler.addReminder(context, defaultItem);
            }
            // The flag is written even when existing reminders kept the default from being added,
            // so every later call does nothing.
            PrefsStore.saveBoolean(context, "has_set_def_reminder", true);
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so repeat[0] is Sunday; a
     * Wednesday gives 4 and reads repeat[3]. The day is taken in the default time zone. A null
     * item or a too-short array is caught and reported as false.
     */
    public static boolean isRepeatOnDay(ReminderItem item, long time) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            int day = c.get(Calendar.DAY_OF_WEEK);
            if (item.repeat[day - 1]) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the challenge notification under the fixed id 4. Tapping it or its second action opens
     * ChallengeScaleRulerSettingActivity, and the first action broadcasts the challenge
     * snooze-later action to MyReminderReceiver.
     */
    public static void showChallengeReminder(Context context) {
        EventTracker.init(context);
        EventTracker.logEvent(context, "提醒到达率统计—收到运动提醒", "snooze");
        Intent startIntent = new Intent(context, ChallengeScaleRulerSettingActivity.class);
        startIntent.putExtra("from_notification", true);
        PendingIntent startPendingIntent;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, so it is added only there; older devices get
        // FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= 23) {
            flag = flag | PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 is also used by the other start intents here. They stay separate
        // PendingIntents because their target activities differ, while FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one for the same activity.
        startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, flag);

        Intent snoozeLaterIntent = new Intent(context, MyReminderReceiver.class);
        snoozeLaterIntent.setAction("fat.burnning.plank.fitness.loseweight.reminder.challengesnooze_later");
        snoozeLaterIntent.putExtra("packageName", context.getPackageName());
        PendingIntent snoozeLaterPendingIntent =
                PendingIntent.getBroadcast(context, 4, snoozeLaterIntent,
                        Build.VERSION.SDK_INT < 23 ? PendingIntent.FLAG_UPDATE_CURRENT : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        String content = context.getString(R.string.exercise_notification_text);

        Reminder.Builder builder = new Reminder.Builder(context);
        // The same PendingIntent serves both the content tap and the second action.
        builder.setNotificationId(4)
                .setChannelId("exercise")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(R.drawable.ic_notification_right)
                .setTitleResId(R.string.app_name)
                .setContentResId(R.string.app_name)
                .setColor(R.color.green)
                .setContent(content)
                .setContentIntent(startPendingIntent)
                .setFirstAction(context.getString(R.string.snooze), snoozeLaterPendingIntent)
                .setSecondAction(context.getString(R.string.start), startPendingIntent);
        builder.build().show();
    }

    /**
     * Shows the exercise notification under the caller's id. For workout 6 the start intent
     * carries a workout assembled from the current day's training plan; otherwise it opens
     * LWDoActionActivity with only the from_notification extra.
     */
    public static void showExerciseReminder(Context context, int notificationId) {
        EventTracker.init(context);
        EventTracker.logEvent(context, "提醒到达率统计—收到运动提醒", "snooze");
        Intent startIntent = new Intent(context, LWDoActionActivity.class);
        int workoutId = ViewUtils.getCurrentWorkoutId(context);
        int dayId = ViewUtils.getCurrentDay(context);
        if (workoutId == 6) {
            // Each non-null ExerciseParcel becomes an ActionListVo with its id, its description as
            // unit and durationSeconds as time. A null or empty plan still yields an empty list,
            // which is passed to loadWorkout.
            List<ExerciseParcel> data = TrainingPlanStore.getActionsForKey(context, TrainingPlanStore.getPlanKey(context, dayId));
            ArrayList<ActionListVo> actionList = new ArrayList<>();
            if (data != null && !data.isEmpty()) {
                for (ExerciseParcel item : data) {
                    if (item == null) {
                        continue;
                    }
                    ActionListVo vo = new ActionListVo();
                    vo.actionId = item.id;
                    vo.unit = item.description;
                    vo.time = item.durationSeconds;
                    actionList.add(vo);
                }
            }
            int id = 6;
            startIntent.putExtra("workout_data", WorkoutManager.getInstance().loadWorkout(context, id, actionList));
        }
        startIntent.putExtra("from_notification", true);

        PendingIntent startPendingIntent;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            // FLAG_ONE_SHOT lets this PendingIntent fire once, so whichever of the content tap or
            // the Start action is used first consumes it.
            flag = flag | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = flag | PendingIntent.FLAG_ONE_SHOT;
        }
        startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, flag);

        Intent snoozeLaterIntent = new Intent(context, MyReminderReceiver.class);
        snoozeLaterIntent.setAction("com.zj.lib.reminder.action.EXERCISE_SNOOZE_LATER");
        snoozeLaterIntent.putExtra("packageName", context.getPackageName());
        PendingIntent snoozeLaterPendingIntent =
                PendingIntent.getBroadcast(context, 3, snoozeLaterIntent,
                        Build.VERSION.SDK_INT < 23 ? PendingIntent.FLAG_UPDATE_CURRENT : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        String content = context.getString(R.string.exercise_notification_text);

        Reminder.Builder builder = new Reminder.Builder(context);
        builder.setNotificationId(notificationId)
                .setChannelId("exercise")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(R.drawable.ic_notification_right)
                .setTitleResId(R.string.app_name)
                .setContentResId(R.string.app_name)
                .setColor(R.color.green)
                .setContent(content)
                .setContentIntent(startPendingIntent)
                .setFirstAction(context.getString(R.string.snooze), snoozeLaterPendingIntent)
                .setSecondAction(context.getString(R.string.start), startPendingIntent);
        builder.build().show();
    }

    /**
     * Shows the general reminder: records the show time, picks the text, stores it as
     * curr_reminder_tip and posts it with a start tap, a snooze action and a Start action.
     */
    public static void showNormalReminder(Context context, int notificationId) {
        EventTracker.init(context);
        EventTracker.logEvent(context, "提醒到达率统计—收到运动提醒", "normal");

        // Written before the notification is built, so the time is recorded even if a later step
        // throws.
        PrefsStore.saveLong(context, "last_show_reminder", System.currentTimeMillis());

        PendingIntent startPendingIntent = createStartPendingIntent(context);
        final Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String lan = locale.getLanguage();//得到语言
        long firstUseTime = PrefsStore.getLong2(context, "first_use_day", 0L);
        long lastWorkoutTime = PrefsStore.getLong2(context, "last_exercise_time", 0L);
        // Default text. It switches to notification_text_by_day if a workout was logged and
        // DateUtils.daysBetween counts 3 or more days since it. For an English locale with a
        // recorded first use, that choice is replaced: 3+ idle days give reminder_x_day, a pass
        // day of exactly 2 gives notification_text_test, else a random text. Example: English,
        // first use two days back and no workout logged gives notification_text_test.
        String reminderText = context.getString(R.string.exercise_notification_text);
        if (lastWorkoutTime > 0) {
            //离上次锻炼3天及以上，必提醒文案
            int noWorkoutDay = DateUtils.daysBetween(lastWorkoutTime, System.currentTimeMillis());
            if (noWorkoutDay >= 3) {
                reminderText = context.getString(R.string.notification_text_by_day, noWorkoutDay + "");
            }
        }
        // Non-English locales keep the text chosen above; lower-casing lets any capitalisation of
        // "en" match.
        if (!TextUtils.isEmpty(lan) && TextUtils.equals(lan.toLowerCase(), "en")) {
            if (firstUseTime > 0) {
                // Computed even when lastWorkoutTime is 0; the lastWorkoutTime > 0 check below
                // keeps that value from being used.
                int noWorkoutDay = DateUtils.daysBetween(lastWorkoutTime, System.currentTimeMillis());
                int passDay = DateUtils.daysBetween(firstUseTime, System.currentTimeMillis());
                Log.e("--reminder--", noWorkoutDay + "no  first" + passDay);
                //离上次锻炼3天及以上，必提醒文案
                if (lastWorkoutTime > 0 && noWorkoutDay >= 3) {
                    reminderText = context.getString(R.string.reminder_x_day, noWorkoutDay + "");
                } else {//安装第三天提醒文案
                    if (passDay == 2) {
                        reminderText = context.getString(R.string.notification_text_test);
                    } else {
                        //随机提醒文案
                        reminderText = randomReminderText(context);
                    }
                }
            }
        }

        // Saved so the text that was just shown can be read back later under this key.
        PrefsStore.saveString(context, "curr_reminder_tip", reminderText);

        Intent snoozeIntent = new Intent(context, MyReminderReceiver.class);
        snoozeIntent.setAction("com.zj.lib.reminder.action.REMINDER_LATER");
        // The id extra 2048 matches the broadcast request code and travels with the REMINDER_LATER
        // action to MyReminderReceiver.
        snoozeIntent.putExtra("id", 2048);
        snoozeIntent.putExtra("packageName", context.getPackageName());
        PendingIntent snoozeLaterPendingIntent =
                PendingIntent.getBroadcast(context, 2048, snoozeIntent,
                        Build.VERSION.SDK_INT < 23 ? PendingIntent.FLAG_UPDATE_CURRENT : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        String content = reminderText;

        Reminder.Builder builder = new Reminder.Builder(context);
        builder.setNotificationId(notificationId)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(R.drawable.ic_notification_right)
                .setTitleResId(R.string.app_name)
                .setContentResId(R.string.app_name)
                .setColor(R.color.green)
                .setContent(content)
                .setContentIntent(startPendingIntent)
                .setFirstAction(context.getString(R.string.snooze), snoozeLaterPendingIntent)
                .setSecondAction(context.getString(R.string.start), startPendingIntent);
        builder.build().show();
    }

    /**
     * Text comes from getReminderText, so index must lie in 0..length of reminder_random. The
     * notification id is fixed at 3, the id snoozeExerciseReminder cancels.
     */
    public static void showDefaultReminder(Context context, int index) {
        Intent startIntent = new Intent(context, LWIndexActivity.class);
        startIntent.putExtra(LWIndexActivity.EXTRA_FROM_DESKTOP, false);
        startIntent.putExtra("from_notification", true);
        PendingIntent startPendingIntent;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flag = flag | PendingIntent.FLAG_IMMUTABLE;
        }
        startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, flag);

        String content = getReminderText(context, index);
        // Saved under the same key as in showNormalReminder, so the key holds whichever of the two
        // reminder texts was shown last.
        PrefsStore.saveString(context, "curr_reminder_tip", content);

        Intent snoozeIntent = new Intent(context, MyReminderReceiver.class);
        snoozeIntent.setAction("com.zj.lib.reminder.action.REMINDER_LATER");
        snoozeIntent.putExtra("id", 2048);
        snoozeIntent.putExtra("packageName", context.getPackageName());

        PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, 2048, snoozeIntent, Build.VERSION.SDK_INT < 23 ? PendingIntent.FLAG_UPDATE_CURRENT : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Intent reminderSettingIntent = new Intent(context, SettingReminder.class);
        reminderSettingIntent.putExtra("id", 2049);
        reminderSettingIntent.putExtra("from_notification", true);
        // The second action, labelled with R.string.start, opens SettingReminder with request code
        // 2049, while the content tap opens LWIndexActivity.
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 2049, reminderSettingIntent, Build.VERSION.SDK_INT < 23 ? PendingIntent.FLAG_UPDATE_CURRENT : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Reminder.Builder builder = new Reminder.Builder(context);
        builder.setNotificationId(3)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(R.drawable.ic_notification_right)
                .setTitleResId(R.string.app_name)
                .setContentResId(R.string.app_name)
                .setColor(R.color.green)
                .setContent(content)
                .setContentIntent(startPendingIntent)
                .setFirstAction(context.getString(R.string.snooze), snoozePendingIntent)
                .setSecondAction(context.getString(R.string.start), settingPendingIntent);
        builder.build().show();
    }

    /**
     * Content intent for showNormalReminder: opens StartActivity with the same extras as
     * showDefaultReminder's LWIndexActivity intent, under request code 0, with FLAG_IMMUTABLE
     * added from API 23.
     */
    public static PendingIntent createStartPendingIntent(Context context) {
        Intent startIntent = new Intent(context, StartActivity.class);
        startIntent.putExtra(LWIndexActivity.EXTRA_FROM_DESKTOP, false);
        startIntent.putExtra("from_notification", true);
        PendingIntent startPendingIntent;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flag = flag | PendingIntent.FLAG_IMMUTABLE;
        }
        startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, flag);
        return startPendingIntent;
    }

}
