/*
 * Merges reminder lists between device and cloud and pushes the result to the reminder scheduler.
 * Each side holds a JSON array string under "reminders", and parseReminders keys the items by
 * creation time as text. merge keeps the later-updated item for each key, hands the merged list to
 * ReminderScheduler.updateReminders, and returns whatever ReminderDataStore then reports.
 * getLatestUpdateTime picks the larger of the two sides' reminder update times.
 */
package app.sync2;

import android.content.Context;
import android.text.TextUtils;

import com.android.utils.reminder.ReminderDataStore;
import com.android.utils.reminder.ReminderItem;
import com.android.utils.reminder.ReminderScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderSync {

    private static ReminderSync instance;

    private ReminderSync() {

    }

    public static ReminderSync getInstance() {
        if (instance == null) {
            instance = new ReminderSync();
        }
        return instance;
    }

    private HashMap<String, ReminderItem> parseReminders(JSONArray array) {
        HashMap<String, ReminderItem> reminderMap = new HashMap<>();
        if (array != null) {
            try {
                for (int index = 0; index < array.length(); index++) {
                    JSONObject item = array.getJSONObject(index);
                    if (item != null) {
                        ReminderItem reminderItem = new ReminderItem(item);
                        // A createTime of 1700 becomes key "1700"; duplicates keep the last item
                        // read.
                        reminderMap.put(reminderItem.createTime + "", reminderItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return reminderMap;
    }

    public String merge(Context context, JSONObject localObj, JSONObject cloudObj) {
        try {
            // Both sides must carry "reminders"; otherwise the exception is caught and an empty
            // string is returned. Identical strings return early without touching the scheduler.
            String localReminder = localObj.getString("reminders");
            String cloudReminder = cloudObj.getString("reminders");
            if (TextUtils.equals(localReminder, cloudReminder)) {
                return localReminder;
            }

            // An empty string on either side becomes an empty array, so the other side's items
            // pass through unchanged.
            JSONArray localArray = new JSONArray();
            if (!TextUtils.isEmpty(localReminder)) {
                localArray = new JSONArray(localReminder);
            }
            JSONArray cloudArray = new JSONArray();
            if (!TextUtils.isEmpty(cloudReminder)) {
                cloudArray = new JSONArray(cloudReminder);
            }

            HashMap<String, ReminderItem> localMap = parseReminders(localArray);
            HashMap<String, ReminderItem> cloudMap = parseReminders(cloudArray);

            HashMap<String, ReminderItem> mergeMap = new HashMap<>();
            mergeMap.putAll(localMap);
            List<ReminderItem> mergeList = new ArrayList<>();
            for (String key : cloudMap.keySet()) {
                if (mergeMap.containsKey(key)) {
                    ReminderItem localItem = localMap.get(key);
                    ReminderItem cloudItem = cloudMap.get(key);
                    if (localItem != null && cloudItem != null) {
                        // Equal update times keep the local item; the cloud item needs a strictly
                        // larger updateTime.
                        if (localItem.updateTime < cloudItem.updateTime) {
                            mergeMap.put(key, cloudItem);
                        }
                    }
                } else {
                    mergeMap.put(key, cloudMap.get(key));
                }
            }

            // List order follows HashMap iteration.
            for (String key : mergeMap.keySet()) {
                mergeList.add(mergeMap.get(key));
            }
            ReminderScheduler.updateReminders(context, mergeList);
            // The result is read back from the store rather than serialized from mergeList, so it
            // reflects what updateReminders left there.
            String reminders = ReminderDataStore.getRemindersJson(context);
            return reminders;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public Long getLatestUpdateTime(Context context, JSONObject localObj, JSONObject cloudObj) {
        try {
            Long localTime = localObj.getLong("reminders_update_time");
            Long cloudTime = cloudObj.getLong("reminders_update_time");
            // For local 50 and cloud 80 this returns 80; if either key is missing, the catch
            // returns 0.
            if (localTime > cloudTime) {
                return localTime;
            } else {
                return cloudTime;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 0L;
        }
    }
}
