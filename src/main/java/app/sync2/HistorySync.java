/*
 * Merges workout history between device and cloud, where each side carries a JSON array string
 * under "history" and each workout is identified by its end time. merge unions the two maps and
 * copies a positive cloud state onto the matching local workout. applyChanges then writes to the
 * workout database, and the merged workouts are returned as a JSON array string. Any exception
 * makes merge return an empty string.
 */
package app.sync2;

import app.data.Workout;

import android.content.Context;
import android.text.TextUtils;

import app.workout3.WorkoutDbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySync {

    private List<Workout> histories = new ArrayList<>();

    private static HistorySync instance;
    private HistorySync() {

    }

    public static HistorySync getInstance() {
        if (instance == null) {
            instance = new HistorySync();
        }
        return instance;
    }
    private Map<Long, Workout> parseHistory(JSONObject dataObj) {
        // A null object and a missing or empty "history" both give an empty map. A JSON error
        // midway keeps the workouts read so far.
        if (dataObj == null) {
            return new HashMap<>();
        }

        Map<Long, Workout> historyMap = new HashMap<>();
        String historyStr = dataObj.optString("history");
        if (!TextUtils.isEmpty(historyStr)) {
            try {
                JSONArray array = new JSONArray(historyStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = array.optJSONObject(i);
                    if (itemObj != null) {
                        Workout workout = new Workout();
                        workout.parseJson(itemObj);
                        // Two workouts with the same end time collapse to the last one read.
                        historyMap.put(workout.getEndTime(), workout);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return historyMap;
    }

    private void applyChanges(Context context, Map<Long, Workout> localMap, Map<Long, Workout> remoteMap) {
        if (localMap == null || remoteMap == null) {
            return;
        }
        for (Long id : localMap.keySet()) {
            Workout workout = localMap.get(id);
            if (workout != null) {
                if (!remoteMap.containsKey(id)) {
                    // A workout found only locally has its id reset to -1 before being passed to
                    // saveWorkout.
                    workout.setId(-1);
                    WorkoutDbUtils.saveWorkout(context, workout);
                } else {
                    Workout hideItem = remoteMap.get(id);
                    // The state checked here may already hold a value copied from the cloud in
                    // merge, so a cloud state of 1 leads to hideWorkout being called with the
                    // cloud workout.
                    if (workout.getState() == 1) {
                        WorkoutDbUtils.hideWorkout(context, hideItem);
                    }
                }
            }
        }
    }

    public String merge(Context context, JSONObject localObj, JSONObject cloudObj) {
        try {
            Map<Long, Workout> localMap = parseHistory(localObj);
            Map<Long, Workout> cloudMap = parseHistory(cloudObj);

            Map<Long, Workout> mergeMap = new HashMap<>();
            mergeMap.putAll(localMap);
            for (Map.Entry<Long, Workout> entry : cloudMap.entrySet()) {
                if (mergeMap.containsKey(entry.getKey())) {
                    Workout cloudWorkout = cloudMap.get(entry.getKey());
                    Workout localWorkout = localMap.get(entry.getKey());
                    if (cloudWorkout.getState() > 0) {
                        // This changes the object that localMap and mergeMap share, so both the
                        // merged output and applyChanges see the new state.
                        localWorkout.setState(cloudWorkout.getState());
                    }
                } else {
                    mergeMap.put(entry.getKey(), entry.getValue());
                }
            }

            applyChanges(context, localMap, cloudMap);

            JSONArray array = new JSONArray();
            // Output order follows HashMap iteration, not end time.
            for (Long key : mergeMap.keySet()) {
                Workout workOut = mergeMap.get(key);
                if (workOut != null) {
                    array.put(workOut.toJson());
                }
            }
            return array.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
