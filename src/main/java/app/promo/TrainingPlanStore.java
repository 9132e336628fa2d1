/*
 * Stores user-made training plans as JSON in Android shared preferences: one preference file holds
 * the plan list, a second holds name/id pairs, and each plan's actions sit in their own preference
 * file whose name is kept in the plan entry. Writers read the list through getCachedDetailStr,
 * edit the parsed JSONArray in place and write it back through PrefsStore.savePlan, which also
 * refreshes the static cachedDetailStr. Finishing a plan only flags its entry deleted, and
 * parseEntries leaves flagged entries out of getAllEntries and the lookups built on it.
 * getActionsForKey turns an action file into ExerciseParcel objects, filled in from WorkoutLoader
 * and WorkoutPlanUtils, and other methods convert these to ActionListVo and DayVo.
 */
package app.promo;

import app.data.CustomExercise;
import app.data.ExerciseParcel;
import app.data.ValueRange;
import app.workout3.WorkoutLoader;
import app.workout3.WorkoutPlanUtils;
import exercise.Exercise;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingPlanStore {

    /**
     * Static cache of action id to display order, filled once by loadSortOrder and shared by every
     * caller; while it is empty, loadSortOrder reloads it on each call.
     */
    public static Map<Integer, Integer> sortOrderMap = new HashMap<>();

    /**
     * Serializes the map's values with toJson(true) into an object holding a single array under
     * detailListKey; null values are skipped, and a null map gives an empty array. Array order
     * follows HashMap iteration, so it is not tied to key order.
     */
    public static String mapToJson(HashMap<Long, CustomExercise> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray values = new JSONArray();
            if (map != null) {
                for (Long key : map.keySet()) {
                    CustomExercise day = map.get(key);
                    if (day != null) {
                        values.put(day.toJson(true));
                    }
                }
            }
            jsonObject.put(detailListKey, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Empties the name/id list and the plan list; the per-plan action files are left in place.
     */
    public static void clearAll(Context context) {
        PrefsStore.savePlanName(context, "");
        PrefsStore.savePlan(context, "");
    }

    /**
     * Replaces the stored plan list with the map's values, written with toJson(false), and writes
     * each value's actionJson into the preference file named by its trainingActionFileName. Array
     * order follows HashMap iteration. An exception stops the loop and skips savePlan, but any
     * action files already written stay written.
     */
    public static void saveAll(Context context, HashMap<Long, CustomExercise> map) {
        try {
            JSONArray values = new JSONArray();
            if (map != null) {
                for (Long key : map.keySet()) {
                    CustomExercise exercise = map.get(key);
                    if (exercise != null) {
                        values.put(exercise.toJson(false));
                        PrefsStore.putContentIn(context, exercise.trainingActionFileName, exercise.actionJson);
                    }
                }
            }
            PrefsStore.savePlan(context, values.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCachedDetailStr(Context context) {
        // Re-read on each call (the preferences keep it in memory), so the cache always holds what
        // this context's store holds, never a list left over from another store.
        cachedDetailStr = PrefsStore.getActionPlan(context);
        return cachedDetailStr;
    }

    /**
     * Looks a plan up by the key that addPlanEntry builds from the numeric id, e.g. id 234567890
     * matches trainingActionFileName "training_action_plan_234567890", and returns that entry's
     * name. Deleted entries never match, because getAllEntries leaves them out. Returns "" when
     * nothing matches or the list cannot be read.
     */
    public static String getPlanNameById(Context context, int actionPlanId) {
        ArrayList<CustomExercise> exercises = (ArrayList<CustomExercise>) getAllEntries(context);
        if (exercises != null) {
            for (CustomExercise exercise : exercises) {
                if (exercise != null) {
                    if (TextUtils.equals(exercise.trainingActionFileName, PrefsStore.actionPlanPrefs + "_" + actionPlanId)) {
                        return exercise.name;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same search as getPlanNameById. When a live entry exists it returns the key the method built
     * itself, and null otherwise, so a non-null result also tells the caller the plan still
     * exists.
     */
    public static String getPlanKey(Context context, int actionPlanId) {
        ArrayList<CustomExercise> exercises = (ArrayList<CustomExercise>) getAllEntries(context);
        if (exercises != null) {
            for (CustomExercise exercise : exercises) {
                if (exercise != null) {
                    if (TextUtils.equals(exercise.trainingActionFileName, PrefsStore.actionPlanPrefs + "_" + actionPlanId)) {
                        return exercise.trainingActionFileName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Saves a plan's actions in two steps. The plan list is rewritten, with the first entry whose
     * name equals planName marked not deleted, given a new update time and given an exercise count
     * of vos.size(). The actions are then written as an actionId/time/unit array into that entry's
     * own preference file.
     */
    public static void saveActionResults(Context context, String planName, List<ExerciseParcel> vos) {
        JSONArray array = new JSONArray();
        for (ExerciseParcel vo : vos) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("actionId", vo.id);
                jsonObject.put("time", vo.durationSeconds);
                jsonObject.put("unit", vo.description);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
        // Stays "" unless a matching entry names an action file, and in that case the actions are
        // not written at all.
        String trainingActionFileName = "";
        String valueString = getCachedDetailStr(context);
        try {
            // An empty or malformed stored list throws here, so neither the list nor the actions
            // get saved.
            JSONArray entries = new JSONArray(valueString);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry != null) {
                    // Entries with no color id, or with a zero one, get a random one. Entries
                    // after the matched one are not reached because of the break below, so they
                    // keep whatever they had.
                    if (!entry.has(CustomExercise.COLOR_ID_KEY) || entry.getLong(CustomExercise.COLOR_ID_KEY) == 0) {
                        entry.put(CustomExercise.COLOR_ID_KEY, randomPickId());
                    }
                    if (!entry.has(CustomExercise.NAME_KEY)) {
                        continue;
                    }
                    String name = entry.optString(CustomExercise.NAME_KEY);
                    if (TextUtils.equals(planName, name)) {
                        if (entry.has(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY)) {
                            trainingActionFileName = entry.optString(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY);
                        }
                        entry.put(CustomExercise.IS_DELETE_KEY, false);
                        entry.put(CustomExercise.UPDATE_TIME_KEY, System.currentTimeMillis());
                        entry.put(CustomExercise.EXERCISE_NUM_KEY, vos.size());
                        break;
                    }
                }
            }
            PrefsStore.savePlan(context, entries.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String valueArray = array.toString();
        if (!TextUtils.isEmpty(trainingActionFileName)) {
            PrefsStore.putContentIn(context, trainingActionFileName, valueArray);
        }
    }

    /**
     * Mirrors saveActionResults for ActionListVo input, with the same list update, the same
     * first-match rule and the same rule that actions are written only when a file name is found.
     */
    public static void saveActionVoResults(Context context, String planName, List<ActionListVo> vos) {
        JSONArray array = new JSONArray();
        for (ActionListVo vo : vos) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("actionId", vo.actionId);
                jsonObject.put("time", vo.time);
                jsonObject.put("unit", vo.unit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
        String trainingActionFileName = "";
        String valueString = getCachedDetailStr(context);
        try {
            JSONArray entries = new JSONArray(valueString);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry != null) {
                    if (!entry.has(CustomExercise.COLOR_ID_KEY) || entry.getLong(CustomExercise.COLOR_ID_KEY) == 0) {
                        entry.put(CustomExercise.COLOR_ID_KEY, randomPickId());
                    }
                    if (!entry.has(CustomExercise.NAME_KEY)) {
                        continue;
                    }
                    String name = entry.optString(CustomExercise.NAME_KEY);
                    if (TextUtils.equals(planName, name)) {
                        if (entry.has(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY)) {
                            trainingActionFileName = entry.optString(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY);
                        }
                        entry.put(CustomExercise.IS_DELETE_KEY, false);
                        entry.put(CustomExercise.UPDATE_TIME_KEY, System.currentTimeMillis());
                        entry.put(CustomExercise.EXERCISE_NUM_KEY, vos.size());
                        break;
                    }
                }
            }
            PrefsStore.savePlan(context, entries.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String valueArray = array.toString();
        if (!TextUtils.isEmpty(trainingActionFileName)) {
            PrefsStore.putContentIn(context, trainingActionFileName, valueArray);
        }
    }

    /**
     * Reads the action file "training_action_plan_<id>" and copies id, unit and time into
     * ActionListVo objects. Returns null rather than an empty list when the file is missing, empty
     * or has no actions.
     */
    public static List<ActionListVo> getActionVos(Context context, int actionPlanId) {
        List<ExerciseParcel> vos = getActionsForKey(context, PrefsStore.actionPlanPrefs + "_" + actionPlanId);
        List<ActionListVo> datas = null;
        if (vos != null && !vos.isEmpty()) {
            datas = new ArrayList<>(vos.size());
            for (ExerciseParcel vo : vos) {
                ActionListVo actionListVo = new ActionListVo();
                actionListVo.actionId = vo.id;
                actionListVo.unit = vo.description;
                actionListVo.time = vo.durationSeconds;
                datas.add(actionListVo);
            }
        }
        return datas;
    }

    /**
     * Estimates a plan's length in seconds and formats it. Actions with unit "s" add their value
     * as it is and all others add three times their value. Every action but the last then adds
     * WorkoutPlanUtils.getRestTime for the pair it forms with the next action, and the last adds a
     * fixed 10. Example: A ("s", 30) then B (count 10) gives 30 + rest(A, B) + 30 + 10. The result
     * is "" for an empty key or a file with no actions.
     */
    public static String getPlanDurationText(Context context, String actionPlanId) {
        if (!TextUtils.isEmpty(actionPlanId)) {
            List<ExerciseParcel> exerciseParcels = getActionsForKey(context, actionPlanId);
            if (exerciseParcels != null && !exerciseParcels.isEmpty()) {
                int durationSeconds = 0;
                for (int i = 0; i < exerciseParcels.size(); i++) {
                    ExerciseParcel exerciseVo = exerciseParcels.get(i);
                    if (exerciseVo != null) {
                        if (exerciseVo.description != null && exerciseVo.description.equals("s")) {
                            durationSeconds += exerciseVo.durationSeconds;
                        } else {
                            durationSeconds += exerciseVo.durationSeconds * 3;
                        }
                        if (i == exerciseParcels.size() - 1) {
                            durationSeconds += 10;
                        } else {
                            int nextId = -1;
                            // Always true inside this else branch, since the last index is handled
                            // above.
                            if ((i + 1) < exerciseParcels.size()) {
                                nextId = exerciseParcels.get(i + 1).id;
                            }
                            int restTime = WorkoutPlanUtils.getRestTime(context, exerciseVo.id, exerciseVo.durationSeconds, nextId);
                            durationSeconds += restTime;
                        }
                    }
                }
                // formatDuration takes milliseconds, so the second total is scaled by 1000 here.
                return formatDuration(context, durationSeconds * 1000L);
            }
        }
        return "";
    }

    /**
     * Makes live plan names unique. Entries are grouped by exact name, and within a group the one
     * with the smallest updateTime keeps its name while the rest get "_1", "_2" and so on in
     * ascending update time. Example: three "Legs" entries with updateTime 5, 3 and 9 become
     * "Legs" (3), "Legs_1" (5) and "Legs_2" (9). Deleted entries are then copied in from the
     * stored string, and the whole list is saved.
     */
    public static void normalizeDuplicateNames(Context context) {
        if (context == null) {
            return;
        }
        // getAllEntries drops deleted entries, so the deleted ones are taken from the raw stored
        // list further down.
        List<CustomExercise> entries = getAllEntries(context);
        if (entries == null || entries.size() == 0) {
            return;
        }
        List<List<CustomExercise>> singleList = new ArrayList<>();
        Map<String, List<CustomExercise>> mapList = new HashMap<>();
        JSONArray array = new JSONArray();
        for (CustomExercise exercise : entries) {
            String name = exercise.name;
            if (exercise.deleted) {
                array.put(exercise.toJson(false));
                continue;
            }
            List<CustomExercise> list;
            if (mapList.containsKey(name)) {
                list = mapList.get(name);
            } else {
                list = new ArrayList<>();
            }
            if (list != null) {
                list.add(exercise);
                mapList.put(name, list);
            }
        }
        // Groups come out in HashMap order, so the saved list does not keep the stored order of
        // plans.
        for (Map.Entry<String, List<CustomExercise>> entry : mapList.entrySet()) {
            singleList.add(entry.getValue());
        }
        for (int i = 0; i < singleList.size(); i++) {
            List<CustomExercise> exercises = singleList.get(i);
            if (exercises.size() > 1) {
                Collections.sort(exercises, new Comparator<CustomExercise>() {
                    @Override
                    public int compare(CustomExercise customExercise, CustomExercise t1) {
                        return Long.compare(customExercise.updateTime, t1.updateTime);
                    }
                });
                array.put(exercises.get(0).toJson(false));
                for (int j = 1; j < exercises.size(); j++) {
                    exercises.get(j).name += ("_" + j);
                    array.put(exercises.get(j).toJson(false));
                }
            } else {
                array.put(exercises.get(0).toJson(false));
            }
        }
        try {
            // Taken after getAllEntries, whose parseEntries may have saved new color ids and so
            // refreshed the cache. Only entries flagged deleted are copied, which keeps finished
            // plans in storage even though they were never grouped above.
            JSONArray stored = new JSONArray(getCachedDetailStr(context));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject storedEntry = stored.optJSONObject(i);
                if (storedEntry != null && storedEntry.optBoolean(CustomExercise.IS_DELETE_KEY, false)) {
                    array.put(storedEntry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefsStore.savePlan(context, array.toString());
    }

    /**
     * Drops sub-second and sub-minute remainders by integer division: 45,000 ms gives "45 " plus
     * the second unit, 59,999 ms gives "59 …", and 150,000 ms gives 150 s, which is 2 minutes, so
     * "2 " plus MINUTES_UNIT. Only a single minute picks MINUTE_UNIT. Zero or negative input stays
     * in the seconds branch.
     */
    public static String formatDuration(Context context, long durationMs) {
        long durationValue = 0;
        long secondTime = durationMs / 1000;
        long minutes = secondTime / 60;
        String duration = "";
        if (minutes == 0) {
            durationValue = secondTime;
            duration = durationValue + " " + (durationValue > 1 ? context.getString(app.ids.StringIds.SECOND_UNIT) : context.getString(app.ids.StringIds.SECOND_UNIT));
        } else {
            durationValue = minutes;
            duration = durationValue + " " + (durationValue > 1 ? context.getString(app.ids.StringIds.MINUTES_UNIT) : context.getString(app.ids.StringIds.MINUTE_UNIT));
        }
        return duration;
    }

    /**
     * Overwrites the whole stored plan list with a one-element array. Callers use it only when the
     * existing list is empty.
     */
    private static void saveSingleEntry(Context context, JSONObject obj) {
        JSONArray array = new JSONArray();
        array.put(obj);
        PrefsStore.savePlan(context, array.toString());
    }

    /**
     * True only when some entry that is not flagged deleted has exactly this name. An empty name,
     * an empty list or a list that fails to parse gives false.
     */
    public static boolean hasUnfinished(Context context, String planName) {
        String valueString = getCachedDetailStr(context);
        if (!TextUtils.isEmpty(valueString) && !TextUtils.isEmpty(planName)) {
            try {
                JSONArray entries = new JSONArray(valueString);
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    if (entry != null && !entry.optBoolean(CustomExercise.IS_DELETE_KEY, false)) {
                        if (!entry.has(CustomExercise.NAME_KEY)) {
                            continue;
                        }
                        String name = entry.optString(CustomExercise.NAME_KEY);
                        if (TextUtils.equals(planName, name)) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Soft-deletes every entry named planName (there is no break) by flagging it deleted and
     * stamping the time. The entries stay in the list. The action preference file of the last
     * matching entry that names one is then deleted.
     */
    public static void markFinished(Context context, String planName) {
        if (TextUtils.isEmpty(planName)) {
            return;
        }
        String valueString = getCachedDetailStr(context);
        try {
            String trainingActionFileName = "";
            JSONArray array = new JSONArray();
            JSONArray entries = new JSONArray(valueString);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // getJSONObject throws on a non-object element instead of returning null, and the
                // catch below then skips both the save and the file delete.
                if (entry != null) {
                    if (entry.has(CustomExercise.NAME_KEY)
                            && TextUtils.equals(planName, entry.optString(CustomExercise.NAME_KEY))) {
                        if (entry.has(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY)) {
                            trainingActionFileName = entry.optString(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY);
                        }
                        entry.put(CustomExercise.IS_DELETE_KEY, true);
                        entry.put(CustomExercise.UPDATE_TIME_KEY, System.currentTimeMillis());
                    }
                    array.put(entry);
                }
            }
            PrefsStore.savePlan(context, array.toString());
            if (!TextUtils.isEmpty(trainingActionFileName)) {
                PrefsStore.deletePrefsFile(context, trainingActionFileName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the plan whose trainingActionFileName equals the given key, gives it a fresh random
     * color id and update time, and also renames the matching name/id pair. The name/id list is
     * updated first, so it changes even if the plan list later fails to parse.
     */
    public static void assignTagToEntry(Context context, String planName, String trainingActionFileName) {
        String valueString = getCachedDetailStr(context);
        if (TextUtils.isEmpty(valueString)) {
            return;
        }
        try {
            updateNameById(context, planName, trainingActionFileName);
            JSONArray entries = new JSONArray(valueString);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry != null) {
                    // Color ids are filled in only for entries up to and including the match,
                    // because the loop breaks there.
                    if (!entry.has(CustomExercise.COLOR_ID_KEY) || entry.getLong(CustomExercise.COLOR_ID_KEY) == 0) {
                        entry.put(CustomExercise.COLOR_ID_KEY, randomPickId());
                    }
                    if (!entry.has(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY)) {
                        continue;
                    }
                    String filePath = entry.optString(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY);
                    if (TextUtils.equals(trainingActionFileName, filePath)) {
                        entry.put(CustomExercise.NAME_KEY, planName);
                        entry.put(CustomExercise.COLOR_ID_KEY, randomPickId());
                        entry.put(CustomExercise.UPDATE_TIME_KEY, System.currentTimeMillis());
                        break;
                    }
                }
            }
            PrefsStore.savePlan(context, entries.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new plan entry with a random color id and a creation time, and derives its numeric
     * id from characters 1 to 9 of the time's decimal string. Example: 1234567890123 gives
     * "234567890", so the key is "training_action_plan_234567890". The new entry goes to the front
     * of the list, and the key is returned even if saving the list fails.
     */
    public static String addPlanEntry(Context context, String planName) {
        String planNameId = "";
        JSONObject jsonObject = new JSONObject();
        int id = -1;
        try {
            jsonObject.put(CustomExercise.NAME_KEY, planName);
            jsonObject.put(CustomExercise.COLOR_ID_KEY, randomPickId());
            long createTime = System.currentTimeMillis();
            jsonObject.put(CustomExercise.CREATE_TIME_KEY, createTime);
            id = Integer.parseInt(String.valueOf(createTime).substring(1, 10));
            planNameId = PrefsStore.actionPlanPrefs + "_" + id;
            jsonObject.put(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY, planNameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // id stays -1 when building the JSON failed, and then no name/id pair is recorded.
        if (id >= 0) {
            appendNameIdEntry(context,planName, id);
        }
        String valueString = getCachedDetailStr(context);
        // The string is empty on first use, so the list is started with the new entry alone
        // instead of being parsed.
        if (TextUtils.isEmpty(valueString)) {
            saveSingleEntry(context, jsonObject);
            return planNameId;
        }
        try {
            JSONArray jsonArray = new JSONArray(valueString);
            JSONArray newArray = new JSONArray();
            if (jsonArray.length() > 0) {
                newArray.put(jsonObject);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    if (data != null) {
                        newArray.put(data);
                    }
                }
                PrefsStore.savePlan(context, newArray.toString());
            } else {
                saveSingleEntry(context, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planNameId;
    }

    /**
     * Rebuilds the list with the first entry named planName at the front and the rest in their old
     * order. Any further entry with that same name is left out of the new list. With no match the
     * list is saved unchanged; entries without a name are always kept.
     */
    public static void moveToFront(Context context, String planName) {
        String valueString = getCachedDetailStr(context);
        try {
            JSONArray jsonArray = new JSONArray(valueString);
            JSONObject target = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                if (data.has(CustomExercise.NAME_KEY)) {
                    String name = data.optString(CustomExercise.NAME_KEY);
                    if (TextUtils.equals(planName, name)) {
                        target = data;
                        break;
                    }
                }
            }
            JSONArray newArray = new JSONArray();
            if (target != null) {
                newArray.put(target);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                if (!data.has(CustomExercise.NAME_KEY)
                        || !TextUtils.equals(planName, data.optString(CustomExercise.NAME_KEY))) {
                    newArray.put(data);
                }
            }
            PrefsStore.savePlan(context, newArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a {name, id} pair to the name/id list. Once it has more than 200 items it is rebuilt
     * from the newest ones: with 201 items, indexes 200 down to 102 are copied (99 items, newest
     * first), and the new pair goes after them.
     */
    private static void appendNameIdEntry(Context context, String name, int id) {
        try {
            JSONObject entry = new JSONObject();
            entry.put("name", name);
            entry.put("id", id);
            String existing = PrefsStore.getPlanName(context);
            JSONArray array;
            if (TextUtils.isEmpty(existing)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(existing);
            }
            if (array.length() > 200) {
                JSONArray latest = new JSONArray();
                for (int i = array.length() - 1; i > array.length() - 100; i--) {
                    latest.put(array.getJSONObject(i));
                }
                latest.put(entry);
                PrefsStore.savePlanName(context, latest.toString());
            } else {
                array.put(entry);
                PrefsStore.savePlanName(context, array.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the first name/id pair whose id matches the number at the end of the file key.
     * Nothing happens for an empty key, a key with no number, or an empty list. Pairs with no "id"
     * read as 0 through optInt.
     */
    private static void updateNameById(Context context, String newName, String trainingActionFileName) {
        if (TextUtils.isEmpty(trainingActionFileName)) {
            return;
        }
        int id = parseTrailingId(trainingActionFileName);
        if (id < 0) {
            return;
        }
        String existing = PrefsStore.getPlanName(context);
        if (TextUtils.isEmpty(existing)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(existing);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                if (entry != null && entry.optInt("id") == id) {
                    entry.put("name", newName);
                    break;
                }
            }
            PrefsStore.savePlanName(context, array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds ActionListVo objects with default times instead of stored ones: 20 for unit "s" and
     * 10 for any other unit, including null.
     */
    public static List<ActionListVo> toActionVoList(List<ExerciseParcel> dayList) {
        List<ActionListVo> result = new ArrayList<>();
        if (dayList == null || dayList.size() == 0) {
            return result;
        }
        for (int j = 0; j < dayList.size(); j++) {
            ActionListVo vo = new ActionListVo();
            vo.actionId = dayList.get(j).id;
            vo.unit = dayList.get(j).description;
            vo.time = "s".equals(vo.unit) ? 20 : 10;
            result.add(vo);
        }
        return result;
    }

    /**
     * Returns the integer after the last underscore, e.g. "training_action_plan_234567890" gives
     * 234567890. A key without an underscore is parsed whole. A non-numeric tail, or a null key
     * (its NullPointerException is caught too), gives -1.
     */
    public static int parseTrailingId(String trainingActionFileName) {
        int id = -1;
        try {
            String[] sp = trainingActionFileName.split("_");
            id = Integer.parseInt(sp[sp.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the colorId of the first live entry named name, or a newly picked random id when
     * none matches or the list is unreadable. A null name throws on the first non-null entry.
     */
    public static long getEntryTime(Context context, String name) {
        List<CustomExercise> entries = getAllEntries(context);
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                CustomExercise item = entries.get(i);
                if (item != null && name.equals(item.name)) {
                    return entries.get(i).colorId;
                }
            }
        }
        return randomPickId();
    }

    /**
     * Builds the list of actions returned by WorkoutPlanUtils.loadPlankList, keeping only ids that
     * WorkoutLoader knows, each with unit "s" and its frames, sorted by display order.
     */
    public static List<ExerciseParcel> getSortedActions(Context context) {
        List<ExerciseParcel> list = new ArrayList<>();
        final ArrayList<ValueRange> plankList = WorkoutPlanUtils.loadPlankList(context, 0);
        if (plankList != null) {
            for (ValueRange value : plankList) {
                if (value != null) {
                    ExerciseParcel vo = new ExerciseParcel();
                    vo.id = value.id;
                    Exercise exerciseVo = WorkoutLoader.instance.getExerciseVo(vo.id);
                    if (exerciseVo != null) {
                        vo.name = exerciseVo.name;
                        vo.description = "s";
                        vo.frames = WorkoutLoader.instance.getActionFrames(value.id);
                        // The display order from the sort table is carried in restSeconds and
                        // drives the sort below. Actions missing from the table keep the field's
                        // default value.
                        if (loadSortOrder(context) != null) {
                            Integer order = loadSortOrder(context).get(value.id);
                            if (order != null) {
                                vo.restSeconds = order;
                            }
                        }
                        list.add(vo);
                    }
                }
            }
        }
        // Sorts ascending by restSeconds. Collections.sort is stable, so ties, including actions
        // missing from the order table, keep their load order.
        Collections.sort(list, new Comparator<ExerciseParcel>() {
            @Override
            public int compare(ExerciseParcel exerciseVo, ExerciseParcel t1) {
                if (exerciseVo.restSeconds > t1.restSeconds) {
                    return 1;
                } else if (exerciseVo.restSeconds < t1.restSeconds) {
                    return -1;
                }
                return 0;
            }
        });
        return list;
    }

    /**
     * Makes one DayVo per live plan entry, with content set to the entry's action file key.
     * dayList is left unset when that file holds no actions. Returns an empty list when the stored
     * list is missing or unreadable.
     */
    public static ArrayList<DayVo> getDayVos(Context context) {
        List<CustomExercise> entries = getAllEntries(context);
        ArrayList<DayVo> list = new ArrayList<>();
        if (entries == null) {
            return list;
        }
        for (int i = 0; i < entries.size(); i++) {
            CustomExercise entry = entries.get(i);
            if (entry != null) {
                DayVo vo = new DayVo();
                vo.exerciseNum = entry.exerciseNum;
                vo.name = entry.name;
                vo.content = entry.trainingActionFileName;
                List<ExerciseParcel> daily = getActionsForKey(context, vo.content);
                if (daily != null && daily.size() != 0) {
                    ArrayList<ActionListVo> dayList = new ArrayList<>();
                    for (ExerciseParcel value : daily) {
                        ActionListVo vo2 = new ActionListVo();
                        vo2.actionId = value.id;
                        vo2.time = value.durationSeconds;
                        vo2.unit = value.description;
                        dayList.add(vo2);
                    }
                    vo.dayList = dayList;
                }
                list.add(vo);
            }
        }
        return list;
    }

    /**
     * Parses an action file into ExerciseParcel objects and adds each action's name and frames.
     * Objects without "actionId" are skipped, and a missing "time" or "unit" leaves the field at
     * its default. Returns null when the file is empty or missing. A parse error partway through
     * returns the actions read before it.
     */
    public static List<ExerciseParcel> getActionsForKey(Context context, String fileName) {
        String value = PrefsStore.getContent(context, fileName);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<ExerciseParcel> vos = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    ExerciseParcel vo = new ExerciseParcel();
                    if (json.has("actionId")) {
                        vo.id = json.optInt("actionId");
                        if (json.has("time")) {
                            vo.durationSeconds = json.optInt("time");
                        }
                        if (json.has("unit")) {
                            vo.description = json.optString("unit");
                        }
                        Exercise exerciseVo = (Exercise) WorkoutPlanUtils.getExerciseVoMap(context).get(vo.id);
                        if (exerciseVo != null) {
                            vo.name = exerciseVo.name;
                        }
                        vo.frames = WorkoutLoader.instance.getActionFrames(vo.id);
                        vos.add(vo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vos;
    }

    /**
     * Last plan-list string read or written through getCachedDetailStr or PrefsStore.savePlan; it
     * starts as "" until one of them runs.
     */
    public static String cachedDetailStr = "";
    /**
     * JSON key under which mapToJson and buildExportJson place the plan-list array.
     */
    public static String detailListKey = "trainNameDetailListStr";

    /**
     * Builds one export object: the name/id list under "trainNameListStr" and the plan list under
     * detailListKey, with each entry's action file content copied into it under ACTION_JSON_KEY.
     * It reads preferences directly, not through the cache. Each part has its own catch, so a bad
     * name/id list does not stop the plan list from being exported.
     */
    public static String buildExportJson(Context context) {
        String trainNamesValue = PrefsStore.getPlanName(context);
        String valueString = PrefsStore.getActionPlan(context);
        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(trainNamesValue)) {
                try {
                    obj.put("trainNameListStr", new JSONArray(trainNamesValue));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(valueString)) {
                try {
                    JSONArray detail = new JSONArray(valueString);
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject detailObj = detail.getJSONObject(i);
                        if (detailObj != null) {
                            String name = detailObj.optString(CustomExercise.TRAINING_ACTION_FILE_NAME_KEY);
                            if (!TextUtils.isEmpty(name)) {
                                String content = PrefsStore.getContent(context, name);
                                if (!TextUtils.isEmpty(content)) {
                                    detailObj.put(CustomExercise.ACTION_JSON_KEY, content);
                                }
                            }
                        }
                    }
                    obj.put(detailListKey, detail);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Turns the stored list into CustomExercise objects and leaves out those flagged deleted.
     * Missing or zero color ids are filled in, and the list is saved back once if any were filled.
     * An empty string gives null, and so does a parse error, even after some entries were read.
     */
    public static List<CustomExercise> parseEntries(Context context, String valueString) {
        if (TextUtils.isEmpty(valueString)) {
            return null;
        }
        List<CustomExercise> customExercises = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(valueString);
            boolean seqChanged = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject value = array.getJSONObject(i);
                if (value != null) {
                    if (!value.has(CustomExercise.COLOR_ID_KEY) || value.getLong(CustomExercise.COLOR_ID_KEY) == 0) {
                        value.put(CustomExercise.COLOR_ID_KEY, randomPickId());
                        seqChanged = true;
                    }
                    CustomExercise customExercise = CustomExercise.fromJson(value);
                    if (!customExercise.deleted) {
                        customExercises.add(customExercise);
                    }
                }
            }
            if (seqChanged) {
                PrefsStore.savePlan(context, array.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            customExercises = null;
        }
        return customExercises;
    }

    public static List<CustomExercise> getAllEntries(Context context) {
        return parseEntries(context, getCachedDetailStr(context));
    }

    /**
     * Picks one of the four ActionIds constants uniformly at random. Note that getEntryTime also
     * falls back to this value.
     */
    public static int randomPickId() {
        int[] ids = new int[] {app.ids.ActionIds.ID_FIRST, app.ids.ActionIds.ID_SECOND, app.ids.ActionIds.ID_THIRD, app.ids.ActionIds.ID_FOURTH};
        Random radm = new Random();
        int index = radm.nextInt(ids.length);
        return ids[index];
    }

    // Owns the training-plan preference files and bookkeeping keys used by the store.
    public static class PrefsStore {
        /**
         * Name prefix for per-plan action files; keys take the form actionPlanPrefs + "_" + id.
         */
        public static String actionPlanPrefs = "training_action_plan";
        public static String planPrefs = "training_plan";
        public static String planNamePrefs = "training_plan_name";

        /**
         * Every preference file used here stores its single JSON string under this one key.
         */
        public static String contentKey = "content";

        public static String getActionPlan(Context context) {
            return getPrefs(context, planPrefs).getString(contentKey, "");
        }

        public static String getPlanName(Context context) {
            return getPrefs(context, planNamePrefs).getString(contentKey, "");
        }

        /**
         * Writes asynchronously through apply(). Because the cache is also updated here, reads in
         * the same process see the new list at once.
         */
        public static void savePlan(Context context, String value) {
            // The cache is refreshed on every write too.
            getPrefs(context, planPrefs).edit().putString(contentKey, value).apply();
            cachedDetailStr = value;
        }

        public static void savePlanName(Context context, String value) {
            getPrefs(context, planNamePrefs).edit().putString(contentKey, value).apply();
        }

        /**
         * Looks up the named preference file in private mode; every read and write in this class
         * goes through it.
         */
        private static synchronized SharedPreferences getPrefs(Context context, String name) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public static String getContent(Context context, String name) {
            return getPrefs(context, name).getString(contentKey, "");
        }

        /**
         * Removes the action file by building the path shared_prefs/<fileName>.xml under
         * /data/data/<package> directly, and any error is ignored.
         */
        public static void deletePrefsFile(Context context, String fileName) {
            try {
                File file = new File("/data/data/" + context.getPackageName().toString() + "/shared_prefs",
                        fileName + ".xml");
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable e) {

            }

        }

        public static void putContentIn(Context context, String fileName, String value) {
            getPrefs(context, fileName)
                    .edit()
                    .putString(contentKey, value)
                    .apply();
        }
    }

    /**
     * Fills sortOrderMap once it has data. A nonzero "SORT_JSON_VERSION" in the package-level
     * PrefsStore (not the nested class) clears the stored "ALL_SORT_LIST" and resets the version
     * to 0. An empty stored list is read from the asset "mytarin_custom_order" through
     * ViewUtils.readAsset and stored. Each {"actionnum", "displayorder"} object becomes a map
     * entry, and a bad item stops parsing, keeping the entries read so far.
     */
    private static Map<Integer, Integer> loadSortOrder(Context context) {
        if (sortOrderMap.size() > 0) {
            return sortOrderMap;
        }
        if (app.promo.PrefsStore.getInt2(context, "SORT_JSON_VERSION", 0) != 0) {
            app.promo.PrefsStore.saveString(context, "ALL_SORT_LIST", "");
            app.promo.PrefsStore.saveInt(context, "SORT_JSON_VERSION", 0);
        }
        try {
            String valueString = app.promo.PrefsStore.getString(context, "ALL_SORT_LIST", "");
            if (TextUtils.isEmpty(valueString)) {
                try {
                    valueString = ViewUtils.readAsset(context, "mytarin_custom_order");
                    app.promo.PrefsStore.saveString(context, "ALL_SORT_LIST", valueString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(valueString)) {
                JSONArray jsonArray = new JSONArray(valueString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int actionNum = jsonObject.getInt("actionnum");
                    int displayorder = jsonObject.getInt("displayorder");
                    sortOrderMap.put(actionNum, displayorder);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortOrderMap;
    }
}
