/*
 * Keeps a daily weight history as a JSON array in preferences, plus the last entered height, and
 * syncs both with Google Fit. Reads go through getWeightRecords, which collapses the array to one
 * record per day start and sorts it; the Google Fit summary and the latest weight both take the
 * last element of that sorted list. Writes re-read the whole array, replace or append the entry
 * whose date equals the given day start, and store the whole string back. Each sync method starts
 * a thread that sends the local value to GoogleFitDataManager and saves whatever value it hands
 * back.
 */
package app.data.weight;

import android.content.Context;

import analytics.DataLogger;
import app.googlefit.GoogleFitDataManager;
import app.googlefit.HeightInfo;
import app.googlefit.HeightSource;
import app.googlefit.WeightInfo;
import app.googlefit.WeightSource;
import app.promo.DateUtils;
import app.promo.PrefsStore;
import common.UnitConverter;
import app.weight.WeightRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weight history is a JSON array stored under "data_weight". Each entry has date, weight in the
 * app's base unit (lb), and optional height (cm), precisionTime and timeStamp.
 */
public class WeightDataStore {
    /**
     * Height comes from the last value the user entered, and the int cast drops any fractional
     * part, so 170.9 would become 170.
     */
    public static HeightInfo createProfile(Context context) {
        HeightInfo info = new HeightInfo();
        info.setHeight((int) PrefsStore.getLastInputHeight(context));
        info.setTime(PrefsStore.getLastInputHeightTime(context));
        return info;
    }

    /**
     * Uses the last record in sorted order, which is the newest day. The weight is converted to kg
     * for Google Fit. An empty history leaves the info at its defaults.
     */
    public static WeightInfo createWeightSummary(Context context) {
        List<WeightRecord> list = getWeightRecords(context);

        WeightInfo info = new WeightInfo();
        if (list.size() > 0) {
            info.setWeight((float) UnitConverter.toWeightUnit(list.get(list.size() - 1).weight, 1));
            // An entry stored without precisionTime carries 0 here, so the summary time is 0 in
            // that case.
            info.setTime(list.get(list.size() - 1).precisionTime);
        }
        return info;
    }

    public static double getLatestWeight(Context context) {
        final List<WeightRecord> list = getWeightRecords(context);
        try {
            // Returns the base unit (lb), or 0 when there are no records.
            return list.size() > 0 ? list.get(list.size() - 1).weight : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Looks for an entry whose date equals dateMillis exactly, so callers must pass the same
     * day-start value used when saving. The raw array is scanned in stored order and the first
     * match wins, without the per-day dedup of getWeightRecords. With no match, or if the stored
     * string fails to parse, it falls back to the last weight the user typed in.
     */
    public static double getWeightOnDate(Context context, long dateMillis) {
        String weightArrString = PrefsStore.getThirtyDayFitString(context, "data_weight", "[]");
        try {
            JSONArray weightArr = new JSONArray(weightArrString);
            for (int i = 0; i < weightArr.length(); i++) {
                JSONObject weightObj = weightArr.getJSONObject(i);
                long dateTmp = weightObj.getLong("date");
                double weightTmp = weightObj.getDouble("weight");
                if (dateMillis == dateTmp) {
                    return weightTmp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return PrefsStore.getLastInputWeight(context);
    }

    /**
     * Builds the sorted history: a missing precisionTime or height becomes 0, and a missing
     * timeStamp becomes 0 through optLong. If parsing fails part way, the entries read so far are
     * still returned.
     */
    public static List<WeightRecord> getWeightRecords(Context context) {
        final List<WeightRecord> list = new ArrayList<>();
        final HashMap<Long, WeightRecord> map = new HashMap<>();

        long date;
        long precisionTime;
        double weight;
        double height;
        long timeStamp;
        final String weightArrString = PrefsStore.getThirtyDayFitString(context,
                "data_weight", "[]");
        try {
            final JSONArray weightArr = new JSONArray(weightArrString);
            for (int i = 0; i < weightArr.length(); i++) {
                final JSONObject weightObj = weightArr.getJSONObject(i);
                date = weightObj.getLong("date");
                precisionTime = 0;
                if (weightObj.has("precisionTime")) {
                    precisionTime = weightObj.getLong("precisionTime");
                }
                weight = weightObj.getDouble("weight");
                height = 0;
                if (weightObj.has("height")) {
                    height = weightObj.getDouble("height");
                }

                timeStamp = weightObj.optLong("timeStamp");
                WeightRecord record = new WeightRecord(height, weight, date, precisionTime, timeStamp);

                // we only store the weight for one day once
                // each time we get the latest data of the day
                long dayStart = DateUtils.getDayStart(date);
                // Example: two entries on the same day with timeStamp 100 and 200 leave only the
                // 200 one; on equal timeStamps the earlier entry in the array stays, since the
                // test is strict.
                WeightRecord recordExist = map.get(dayStart);
                if (recordExist == null) {
                    map.put(dayStart, record);
                } else {
                    if (recordExist.timeStamp < record.timeStamp) {
                        map.put(dayStart, record);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // HashMap iteration order is arbitrary, so the sort below is what lets callers treat the
        // last element as the newest day.
        for (Long day : map.keySet()) {
            list.add(map.get(day));
        }

        Collections.sort(list, new WeightRecordComparator());
        return list;
    }

    /**
     * Overwrites the stored height and its time, which createProfile reads back.
     */
    public static void saveProfile(Context context, HeightInfo info) {
        PrefsStore.setLastInputHeight(context, info.getHeight());
        PrefsStore.setLastInputHeightTime(context, info.getTime());
    }

    /**
     * Stores the synced weight (kg from Google Fit, converted to lb) under the day start of its
     * precise time.
     */
    public static void saveWeightSummary(Context context, WeightInfo weightInfo) {
        double weight = UnitConverter.fromWeightUnit(weightInfo.getWeight(), 1);
        long precisionTime = weightInfo.getTime();
        // The entry is keyed by the start of the day of the precise time, so a sync replaces any
        // entry already saved for that day rather than adding a second one.
        long date = DateUtils.getDayStart(precisionTime);
        saveWeightEntry(context, date, weight, precisionTime);
    }

    /**
     * Replaces or appends the entry for dayStartMillis with the given height and a fresh timeStamp
     * from the current clock. dayStartMillis must already be a day start, because matching is an
     * exact equality on the stored date.
     */
    public static boolean updateWeightEntry(Context context, long dayStartMillis, double weight, double heightKg, long precisionTimestamp) {
        String weightArrString = PrefsStore.getThirtyDayFitString(context,
                "data_weight", "[]");
        long date;
        double weightKg;
        long timeStamp;
        double height;
        long precisionTime;
        List<WeightRecord> tempList = new ArrayList<>();
        try {
            int weightExistIndex = -1;
            JSONArray weightArr = new JSONArray(weightArrString);
            for (int i = 0; i < weightArr.length(); i++) {
                JSONObject weightObj = weightArr.getJSONObject(i);
                date = weightObj.getLong("date");
                weightKg = weightObj.getDouble("weight");
                timeStamp = weightObj.optLong("timeStamp");
                height = 0;
                if (weightObj.has("height")) {
                    height = weightObj.getDouble("height");
                }

                precisionTime = 0;
                if (weightObj.has("precisionTime")) {
                    precisionTime = weightObj.getLong("precisionTime");
                }
                // If several entries share this date, the loop keeps the index of the last one, so
                // only that one is replaced.
                if (date == dayStartMillis) {
                    weightExistIndex = i;
                }
                tempList.add(new WeightRecord(height, weightKg, date, precisionTime, timeStamp));
            }
            if (weightExistIndex == -1) {
                // insert
                weightArr.put(new JSONObject().put("date", dayStartMillis).put("weight", weight).
                        put("height", heightKg).put("precisionTime", precisionTimestamp).put("timeStamp", System.currentTimeMillis()));
            } else {
                // update
                tempList.remove(weightExistIndex);
                // On update the replaced record moves to the end of the array. The array is then
                // rebuilt from tempList, which writes height, precisionTime and timeStamp on every
                // entry, as 0 where they were missing.
                tempList.add(new WeightRecord(heightKg, weight, dayStartMillis, precisionTimestamp, System.currentTimeMillis()));

                weightArr = new JSONArray();

                for (WeightRecord record : tempList) {
                    weightArr.put(new JSONObject().put("date", record.date).put("weight", record.weight).
                            put("height", record.height).put("precisionTime", record.precisionTime).put("timeStamp", record.timeStamp));
                }
            }
            // True is returned only after the new string is stored; a JSON error before this point
            // leaves the stored history untouched and returns false.
            PrefsStore.saveString(context, "data_weight", weightArr.toString());
            DataLogger.logEvent(context, weight + "");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same insert-or-replace as updateWeightEntry, but the height is not passed in: it is copied
     * from the last entry in stored array order, or 0 when the history is empty.
     */
    public static boolean saveWeightEntry(Context context, long dayStartMillis, double weight, long precisionTimestamp) {
        String weightArrString = PrefsStore.getThirtyDayFitString(context,
                "data_weight", "[]");
        long date;
        double weightKg;
        long timeStamp;
        double height;
        long precisionTime;
        List<WeightRecord> tempList = new ArrayList<>();
        try {
            int weightExistIndex = -1;
            JSONArray weightArr = new JSONArray(weightArrString);
            for (int i = 0; i < weightArr.length(); i++) {
                JSONObject weightObj = weightArr.getJSONObject(i);
                date = weightObj.getLong("date");
                weightKg = weightObj.getDouble("weight");
                timeStamp = weightObj.optLong("timeStamp");
                height = 0;
                if (weightObj.has("height")) {
                    height = weightObj.getDouble("height");
                }

                precisionTime = 0;
                if (weightObj.has("precisionTime")) {
                    precisionTime = weightObj.getLong("precisionTime");
                }
                if (date == dayStartMillis) {
                    weightExistIndex = i;
                }
                tempList.add(new WeightRecord(height, weightKg, date, precisionTime, timeStamp));
            }
            height = 0;
            if (tempList.size() > 0) {
                // Taken before the matching entry is removed, so when that entry is the last one,
                // its own old height is kept.
                height = tempList.get(tempList.size() - 1).height;
            }
            if (weightExistIndex == -1) {
                // insert
                weightArr.put(new JSONObject().put("date", dayStartMillis).put("weight", weight).
                        put("height", height).put("precisionTime", precisionTimestamp).put("timeStamp", System.currentTimeMillis()));
            } else {
                // update
                tempList.remove(weightExistIndex);
                tempList.add(new WeightRecord(height, weight, dayStartMillis, precisionTimestamp, System.currentTimeMillis()));

                weightArr = new JSONArray();

                for (WeightRecord record : tempList) {
                    weightArr.put(new JSONObject().put("date", record.date).put("weight", record.weight).
                            put("height", record.height).put("precisionTime", record.precisionTime).put("timeStamp", record.timeStamp));
                }
            }
            PrefsStore.saveString(context, "data_weight", weightArr.toString());
            DataLogger.logEvent(context, weight + "");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On a new thread, sends the locally stored height to Google Fit. When the HeightSource
     * receives a height back, it stores that as the profile and reports success. The callback only
     * ever receives true, and it runs on whatever thread calls setHeight.
     */
    public static void syncProfile(final Context context, final SyncCallback callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HeightInfo info = createProfile(context);
                GoogleFitDataManager.syncHeight(context, info, new HeightSource() {
                    @Override
                    public void onStart() {
                        // not used
                    }

                    @Override
                    public void setHeight(HeightInfo heightInfo) {
                        saveProfile(context, heightInfo);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Same flow as syncProfile for the newest daily weight; a returned weight is saved through
     * saveWeightSummary, replacing that day's entry.
     */
    public static void syncWeightSummary(final Context context, final SyncCallback callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                WeightInfo info = createWeightSummary(context);
                GoogleFitDataManager.syncWeight(context, info, new WeightSource() {
                    @Override
                    public void onStart() {
                        // not used
                    }

                    @Override
                    public void setWeight(WeightInfo weightInfo) {
                        saveWeightSummary(context, weightInfo);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Starts both syncs with no callback; a null context does nothing.
     */
    public static void syncAllQuietly(final Context context) {
        if (context == null) {
            return;
        }
        syncWeightSummary(context, null);
        syncProfile(context, null);
    }

    /**
     * Both syncs run on separate threads in no fixed order, and each one that reports back calls
     * the same callback, so it can receive onResult up to twice.
     */
    public static void syncAll(final Context context, final SyncCallback callback) {
        if (context == null) {
            return;
        }
        syncWeightSummary(context, callback);
        syncProfile(context, callback);
    }


    public interface SyncCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * Orders records by date, and records on the same day by timeStamp, both ascending. It never
     * returns 0: equal keys give 1.
     */
    public static class WeightRecordComparator implements Comparator<WeightRecord> {
        @Override
        public int compare(WeightRecord o1, WeightRecord o2) {
            if (DateUtils.getDayStart(o1.date) == DateUtils.getDayStart(o2.date)) {
                return o1.timeStamp >= o2.timeStamp ? 1 : -1;
            } else {
                return o1.date >= o2.date ? 1 : -1;
            }
        }
    }
}
