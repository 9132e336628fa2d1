/*
 * Merges weight records between cloud and device, taking the cloud object first and the local one
 * second. Each side holds a JSON array string under "data_weight", and parseWeights keys the
 * records by date. merge starts from the cloud map and lets a local record replace its cloud
 * counterpart only when its timeStamp is later. It then writes the merged array back to PrefsStore
 * and returns it.
 */
package app.sync2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weight.WeightRecord;
import app.promo.PrefsStore;

public class WeightSync {

    private static WeightSync instance;

    private WeightSync() {

    }

    public static WeightSync getInstance() {
        if (instance == null) {
            instance = new WeightSync();
        }
        return instance;
    }

    private HashMap<Long, WeightRecord> parseWeights(JSONArray array) {
        HashMap<Long, WeightRecord> weightMap = new HashMap<>();
        if (array == null) {
            return weightMap;
        }

        try {
            for (int index = 0; index < array.length(); index++) {
                JSONObject item = array.optJSONObject(index);
                if (item != null) {
                    // Missing longs read as 0 and missing doubles as NaN, so records without a
                    // date all share key 0 and the last one wins.
                    long date = item.optLong("date");
                    double weight = item.optDouble("weight");
                    double height = item.optDouble("height");
                    long precisionTime = item.optLong("precisionTime");
                    long timestamp = item.optLong("timeStamp");
                    WeightRecord record = new WeightRecord(height, weight,date, precisionTime, timestamp);
                    weightMap.put(date, record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return weightMap;
    }

    /**
     * Cloud comes before local here, the reverse of the other merge methods in this package.
     */
    public String merge(Context context, JSONObject cloudObj, JSONObject localObj) {
        try {
            // The cloud key is required, and its absence returns an empty string through the
            // catch. The local key is optional, and an empty cloud string returns the local string
            // unsaved.
            String cloudData = cloudObj.getString("data_weight");
            String localData = localObj.optString("data_weight");
            if (TextUtils.isEmpty(cloudData)) {
                return localData;
            }

            JSONArray cloudArray = new JSONArray(cloudData);
            JSONArray localArray = new JSONArray();
            if (!TextUtils.isEmpty(localData)) {
                localArray = new JSONArray(localData);
            }

            HashMap<Long, WeightRecord> cloudMap = parseWeights(cloudArray);
            HashMap<Long, WeightRecord> localMap = parseWeights(localArray);

            HashMap<Long, WeightRecord> mergeMap = new HashMap<>();
            mergeMap.putAll(cloudMap);

            for (Long date : localMap.keySet()) {
                if (mergeMap.containsKey(date)) {
                    WeightRecord cloudRecord = cloudMap.get(date);
                    WeightRecord localRecord = localMap.get(date);
                    if (cloudRecord != null && localRecord != null) {
                        // For one date with cloud timeStamp 500 and local 700, the local record is
                        // kept; equal stamps keep the cloud one.
                        if (cloudRecord.timeStamp < localRecord.timeStamp) {
                            mergeMap.put(date, localRecord);
                        }
                    }
                } else {
                    mergeMap.put(date, localMap.get(date));
                }
            }

            // Output order follows HashMap iteration, not date.
            JSONArray mergeArray = new JSONArray();
            for (Long date : mergeMap.keySet()) {
                WeightRecord record = mergeMap.get(date);
                if (record != null) {
                    JSONObject recordObj = new JSONObject().put("date", record.date);
                    // JSONObject.put rejects NaN, so fields that were missing on input are left
                    // out instead of failing the whole merge.
                    if (!Double.isNaN(record.weight)) {
                        recordObj.put("weight", record.weight);
                    }
                    if (!Double.isNaN(record.height)) {
                        recordObj.put("height", record.height);
                    }
                    recordObj.put("precisionTime", record.precisionTime)
                            .put("timeStamp", record.timeStamp);
                    mergeArray.put(recordObj);
                }
            }
            PrefsStore.saveString(context,"data_weight", mergeArray.toString());
            return mergeArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
