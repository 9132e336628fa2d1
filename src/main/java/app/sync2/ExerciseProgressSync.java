/*
 * Merges the exercise progress saved on the device with the copy from the cloud. Both sides hold a
 * JSON array string under "exercise_progress". parseProgress turns each into a map keyed by level
 * and day. merge unions the maps, letting a record replace another only when its updateTime is
 * later, then both stores the result in PrefsStore and returns it. Early returns skip parsing and
 * storing when the local side is empty or both sides match.
 */
package app.sync2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.WorkoutProgress2;
import app.promo.PrefsStore;
import app.promo.ViewUtils;

public class ExerciseProgressSync {

    private static ExerciseProgressSync instance;

    private ExerciseProgressSync() {

    }

    public static ExerciseProgressSync getInstance() {
        if (instance == null) {
            instance = new ExerciseProgressSync();
        }
        return instance;
    }
    private HashMap<String, WorkoutProgress2> parseProgress(JSONArray array) {
        HashMap<String, WorkoutProgress2> progressMap = new HashMap<>();
        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj != null) {
                        // level, day and progress are required: a missing one throws, which ends
                        // the loop and keeps only the records parsed before it. The other fields
                        // fall back to 0.
                        int level = obj.getInt("level");
                        int day = obj.getInt("day");
                        int progress = obj.getInt("progress");
                        long updateTime = obj.optLong("updateTime");
                        int warmUpSize = obj.optInt("warmSize",0);
                        int coolDownSize = obj.optInt("coolSize",0);
                        int index = obj.optInt("index",0);
                        int totalSize = obj.optInt("totalSize",0);
                        WorkoutProgress2 item = new WorkoutProgress2(level, day, progress, updateTime,warmUpSize,coolDownSize,index,totalSize);
                        // Level 2, day 5 gives key "2-5"; a later array item with the same pair
                        // overwrites the earlier one.
                        String key = level + "-" + day;
                        progressMap.put(key, item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return progressMap;
    }

    public String merge(Context context, JSONObject localObj, JSONObject cloudObj) {
        try {
            // If either side lacks "exercise_progress", JSONException is thrown and caught below,
            // so merge returns an empty string without saving.
            String localProgress = localObj.getString("exercise_progress");
            String cloudProgress = cloudObj.getString("exercise_progress");
            // An empty local side returns the cloud string unparsed and without saving it.
            if (TextUtils.isEmpty(localProgress)) {
                return cloudProgress;
            }

            if (TextUtils.equals(localProgress, cloudProgress)) {
                return localProgress;
            }

            JSONArray localArray = new JSONArray(localProgress);
            JSONArray cloudArray = new JSONArray();
            if (!TextUtils.isEmpty(cloudProgress)) {
                cloudArray = new JSONArray(cloudProgress);
            }

            HashMap<String, WorkoutProgress2> localMap = parseProgress(localArray);
            HashMap<String, WorkoutProgress2> cloudMap = parseProgress(cloudArray);

            HashMap<String, WorkoutProgress2> mergeMap = new HashMap<>();
            mergeMap.putAll(localMap);
            for (String key : cloudMap.keySet()) {
                if (mergeMap.containsKey(key)) {
                    WorkoutProgress2 localItem = localMap.get(key);
                    WorkoutProgress2 cloudItem = cloudMap.get(key);
                    if (localItem != null && cloudItem != null) {
                        // The cloud record wins only when strictly newer: local 100 against cloud
                        // 200 takes the cloud record, while equal times keep the local one.
                        if (localItem.updateTime < cloudItem.updateTime) {
                            mergeMap.put(key, cloudItem);
                        }
                    }
                } else {
                    mergeMap.put(key, cloudMap.get(key));
                }
            }

            String merged = ViewUtils.toJson(mergeMap);
            PrefsStore.saveString(context, "exercise_progress", merged);
            return merged;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
