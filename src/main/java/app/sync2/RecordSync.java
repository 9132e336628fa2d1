/*
 * Merges the custom exercise list stored under the plan preference key between device and cloud.
 * Each side is a JSON object string holding an array under the detail list key. parseRecords maps
 * the items by creation time, and merge unions the maps, keeping the later-updated item for each
 * key. The result is then serialized and saved through TrainingPlanStore, and duplicate names are
 * normalized.
 */
package app.sync2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.CustomExercise;
import app.promo.TrainingPlanStore;

public class RecordSync {

    private static RecordSync instance;

    private RecordSync() {

    }

    public static RecordSync getInstance() {
        if (instance == null) {
            instance = new RecordSync();
        }
        return instance;
    }
    private HashMap<Long, CustomExercise> parseRecords(JSONArray array) {
        HashMap<Long, CustomExercise> exerciseMap = new HashMap<>();
        if (array != null) {
            try {
                for (int index = 0; index < array.length(); index++) {
                    JSONObject itemObj = array.getJSONObject(index);
                    if (itemObj != null) {
                        CustomExercise exercise = CustomExercise.fromJson(itemObj);
                        // Items that share a creation time collapse to the last one read. A
                        // non-object array element throws JSONException, which ends the loop and
                        // keeps the earlier items.
                        exerciseMap.put(exercise.createTime, exercise);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return exerciseMap;
    }

    public String merge(Context context, JSONObject localObj, JSONObject remoteObj) {
        try {
            // A cloud side without the key throws, and merge returns an empty string. A local side
            // without it counts as empty, so the cloud string is returned unparsed and unsaved.
            String remoteStr = remoteObj.getString(TrainingPlanStore.PrefsStore.planPrefs);
            String localStr = "";
            if (localObj.has(TrainingPlanStore.PrefsStore.planPrefs)) {
                localStr = localObj.getString(TrainingPlanStore.PrefsStore.planPrefs);
            }
            if (TextUtils.isEmpty(localStr)) {
                return remoteStr;
            }

            JSONObject localSave = new JSONObject(localStr);
            JSONObject remoteSave = new JSONObject(remoteStr);

            JSONArray localArray = new JSONArray();
            JSONArray remoteArray = new JSONArray();

            // A side that lacks the detail list key contributes no items.
            if (localSave.has(TrainingPlanStore.detailListKey)) {
                localArray = localSave.getJSONArray(TrainingPlanStore.detailListKey);
            }

            if (remoteSave.has(TrainingPlanStore.detailListKey)) {
                remoteArray = remoteSave.getJSONArray(TrainingPlanStore.detailListKey);
            }

            HashMap<Long, CustomExercise> localMap = parseRecords(localArray);
            HashMap<Long, CustomExercise> remoteMap = parseRecords(remoteArray);
            HashMap<Long, CustomExercise> mergeMap = new HashMap<>();
            HashMap<String, Long> mergeColorMap = new HashMap<>();

            mergeMap.putAll(localMap);
            for (Long key : remoteMap.keySet()) {
                CustomExercise remoteItem = remoteMap.get(key);
                if (remoteItem == null) {
                    continue;
                }
                if (mergeMap.containsKey(key)) {
                    CustomExercise localItem = mergeMap.get(key);
                    if (localItem == null) {
                        continue;
                    }
                    // The cloud item replaces the local one only when strictly newer; with local
                    // 300 and cloud 300, the local item stays.
                    if (localItem.updateTime < remoteItem.updateTime) {
                        mergeMap.put(key, remoteItem);
                    } else {
                        // the kept item takes the other's color when it has none
                        if (localItem.colorId == 0L && remoteItem.colorId != 0L) {
                            localItem.colorId = remoteItem.colorId;
                        }
                    }
                } else {
                    mergeMap.put(key, remoteItem);
                }
            }


            // The string is built before normalizeDuplicateNames runs, so anything that call
            // changes afterwards is not in the returned value.
            String result = TrainingPlanStore.mapToJson(mergeMap);

            TrainingPlanStore.saveAll(context, mergeMap);
            TrainingPlanStore.normalizeDuplicateNames(context);
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
