/*
 * Keeps reminder state in the private SharedPreferences file "reminder_sp": today's
 * arrived-reminder timestamps as a JSON array string, a reminder count and the time of the last
 * reminder update. Reminder items themselves are read and written through ReminderSp.INSTANCE, and
 * addReminder and setReminders also stamp the update time. Writes use commit(), so they are
 * synchronous.
 */
package com.android.utils.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReminderDataStore {
    private static final String KEY_SP_REMINDER = "reminder_sp";
    private static final String KEY_ARRIVED_REMINDERS = "arrived_reminder";
    private static final String KEY_REMINDERS = "reminders";
    private static final String KEY_REMINDERS_NUM = "reminders_num";
    private static final String KEY_REMINDERS_UPDATE_TIME = "reminders_update_time";

    /**
     * Rebuilds the stored list on each call, so only entries from the current local day survive.
     * Example: stored [yesterday 21:00, today 08:00] with value today 12:00 becomes [today 08:00,
     * today 12:00]. The new value is appended without a day check.
     */
    public static void addArrivedReminder(Context context, long value) {
        SharedPreferences pref = getPrefs(context);

        String json = pref.getString(KEY_ARRIVED_REMINDERS, "");
        JSONArray jsonArray = null;
        if (TextUtils.isEmpty(json)) {
            jsonArray = new JSONArray();
        } else {
            // If the stored string is not valid JSON, jsonArray stays null and nothing is written
            // for this call.
            try {
                jsonArray = new JSONArray(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (jsonArray != null) {
            JSONArray temp = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optLong yields 0 for non-numeric entries, which never falls on today and is
                // dropped.
                Long prevValue = jsonArray.optLong(i);
                if (DayUtils.isSameDay(prevValue, System.currentTimeMillis())) {
                    temp.put(prevValue);
                }
            }
            temp.put(value);

            pref.edit().putString(KEY_ARRIVED_REMINDERS, temp.toString()).commit();
        }
    }

    public static void addReminder(Context context, ReminderItem item, boolean removeAll) {
        // A null item is ignored: nothing is cleared and the update time is not changed.
        if (item == null) return;

        if (removeAll) {
            clearReminders(context);
        }

        // Only the single given item is passed to saveReminders; removeAll decides whether
        // existing reminders are cleared first.
        List<ReminderItem> items = new ArrayList<>();
        items.add(item);
        ReminderSp.INSTANCE.saveReminders(items);

        setRemindersUpdateTime(context, System.currentTimeMillis());
    }

    public static void clearReminders(Context context) {
        ReminderSp.INSTANCE.clearReminders();
    }

    public static ArrayList<ReminderItem> getReminderItems(Context context) {
        // The raw cast needs getAllReminderItems to return an ArrayList at runtime, or a
        // ClassCastException follows.
        return (ArrayList) ReminderSp.INSTANCE.getAllReminderItems(false);
    }

    public static String getArrivedReminder(Context context) {
        SharedPreferences pref = getPrefs(context);
        return pref.getString(KEY_ARRIVED_REMINDERS, "");
    }

    public static List<ReminderItem> getReminderItemsFiltered(Context context, boolean filterDeleted) {
        return ReminderSp.INSTANCE.getAllReminderItems(filterDeleted);
    }

    public static int getRemindersNum(Context context) {
        // Returns 0 until setRemindersNum has stored a value.
        return getPrefs(context).getInt(KEY_REMINDERS_NUM, 0);
    }

    public static int getRemindersNumOrDefault(Context context, int defaultValue) {
        return getPrefs(context).getInt(KEY_REMINDERS_NUM, defaultValue);
    }

    public static String getRemindersJson(Context context) {
        return getPrefs(context).getString(KEY_REMINDERS, "");
    }

    public static long getRemindersUpdateTime(Context context) {
        SharedPreferences pref = getPrefs(context);
        // Returns 0 if the update time was never stored.
        return pref.getLong(KEY_REMINDERS_UPDATE_TIME, 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(KEY_SP_REMINDER, Context.MODE_PRIVATE);
    }

    public static void setReminders(Context context, List<ReminderItem> reminders) {
        // A null or empty list clears all reminders instead of saving nothing; the update time is
        // stamped in both branches.
        if (reminders == null || reminders.isEmpty()) {
            clearReminders(context);
        } else {
            ReminderSp.INSTANCE.saveReminders(reminders);
        }
        setRemindersUpdateTime(context, System.currentTimeMillis());
    }


    public static void setRemindersNum(Context context, int num) {
        getPrefs(context).edit().putInt(KEY_REMINDERS_NUM, num).commit();
    }

    public static void setRemindersUpdateTime(Context context, long value) {
        getPrefs(context).edit().putLong(KEY_REMINDERS_UPDATE_TIME, value).commit();
    }

}
