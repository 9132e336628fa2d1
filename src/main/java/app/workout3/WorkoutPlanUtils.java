/*
 * Stores, loads, imports and exports user-edited action lists, and supplies the type checks,
 * resource ids, titles and duration sums used around workout plans. Plans are kept in PrefsStore
 * as JSON array text: one key per plan index and day index, built by buildPlanKey, plus two fixed
 * keys for warm-up and cool-down. toJson writes only actionId, time and unit, and the load methods
 * read those three back, so any other field is lost across a save and reload. Export and import
 * walk the same grid of muscle-group count by 30 days.
 */
package app.workout3;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.workouthelper.vo.ActionListVo;

import app.data.ValueRange;

import app.ids.ResIds;
import app.ids.StringIds;
import app.ids.TrainingManager;

import app.promo.PrefsStore;
import app.promo.ProgressManager;
import app.promo.ViewUtils;

import exercise.Exercise;

import helper.WorkoutHelper;

import workout.WorkoutConfig;

import assets.AssetTextReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutPlanUtils {


    public static void savePlanItems(Context context, int index, int dayIndex, ArrayList<ActionListVo> actionVoList) {
        // Writes under the key for this plan and day without marking a change, unlike savePlan.
        String key = buildPlanKey(index, dayIndex);
        PrefsStore.putUserPlanStringQuiet(context, key, toJson(actionVoList));
    }

    public static void savePlan(Context context, ArrayList<ActionListVo> actionVoList){
        // Plan and day come from the current selection, so the list replaces whatever that
        // selection held, and the change is marked under "user_plan".
        int index = ViewUtils.getPlanIndex(context);
        savePlanItems(context, index, ViewUtils.getDayIndex(context), actionVoList);
        ProgressManager.instance.markChanged(context,"user_plan");
    }

    /**
     * 将 ArrayList<ActionListVo> 转成 json字符串
     */
    public static String toJson(ArrayList<ActionListVo> actionVoList) {
        JSONArray list = new JSONArray();
        for (ActionListVo actionVo : actionVoList) {
            // Null entries and action ids of zero or below are dropped, so the array can be
            // shorter than the input; an empty input gives "[]".
            if(actionVo != null && actionVo.actionId > 0) {
                try {
                    JSONObject actionJson = new JSONObject();
                    actionJson.put("actionId", actionVo.actionId);
                    actionJson.put("time", actionVo.time);
                    actionJson.put("unit", actionVo.unit);
                    list.put(actionJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list.toString();
    }

    /**
     * 拉伸
     */

    public static void saveCoolDownPlan(Context context, ArrayList<ActionListVo> actionVoList){
        // This fixed key is the one getCoolDownPlan reads, and the change is marked under the same
        // key.
        final String key = "user_plan_cool_down";
        final String plan = toJson(actionVoList);
        PrefsStore.putUserPlanString(context, key, plan);
        ProgressManager.instance.markChanged(context, key);
    }

    public static void saveWarmUpPlan(Context context, ArrayList<ActionListVo> actionVoList){
        // This fixed key is the one getWarmUpPlan reads, and the change is marked under the same
        // key.
        final String key = "user_plan_warm_up";
        final String plan = toJson(actionVoList);
        PrefsStore.putUserPlanStringAsync(context, key, plan);
        ProgressManager.instance.markChanged(context, key);
    }

    /**
     * 导入计划json
     */
    public static void importPlanJson(Context context, String planJson) {
        // Empty or null text does nothing, and text that is not a JSON object is caught before
        // anything is stored.
        if (TextUtils.isEmpty(planJson)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(planJson);
            for (int i = 0; i < WorkoutConfig.muscleGroups.length; i++) {
                for (int j = 0; j < 30; j++) {
                    // optString gives "" for a missing key and the array's text for an array
                    // value. Output of exportPlanJson such as {"user_plan-2-5":[...]} is therefore
                    // stored back as that array text, and days absent from the input keep their
                    // current value.
                    String actionPlan = jsonObject.optString(WorkoutPlanUtils.buildPlanKey(i, j));
                    if (!TextUtils.isEmpty(actionPlan)) {
                        String key = WorkoutPlanUtils.buildPlanKey(i, j);
                        PrefsStore.putUserPlanStringQuiet(context, key, actionPlan);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从assets文件读取plan列表，默认读取的plank
     * @param type 0：plank
     */
    public static ArrayList<ValueRange> loadPlankList(Context context, int type) {
        ArrayList<ValueRange> valueRangeList = new ArrayList<>();
        // Any type other than 0 parses an empty array and returns an empty list.
        String planksJson = new JSONArray().toString();
        if(type == 0) {
            planksJson = AssetTextReader.read(context.getAssets(), "all_plank_ids");
        }
        try {
            // A JSON error stops the loop, and ranges parsed before it are still returned.
            JSONArray list = new JSONArray(planksJson);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObj = list.getJSONObject(i);
                ValueRange valueRange = new ValueRange(jsonObj);
                valueRangeList.add(valueRange);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueRangeList;
    }


    public static boolean isWarmUpType(int type) {
        return type == 0
                || type == 1
                || type == 2;
    }

    public static boolean isStretchType(int type) {
        return type == 7;
    }

    public  static boolean isTimedType(int type){
        return type == 3 ||
                type == 8 ||
                type == 9;
    }

    public  static boolean isAnyTimed(int type){
        // Adds to the timed types exactly the four types that isRestExerciseType accepts.
        return isTimedType(type) ||
                type == 4 ||
                type == 5 ||
                type == 11 ||
                type == 12;
    }

    public static Map<Integer, Exercise> getExerciseVoMap(Context context) {
        Map<Integer, Exercise> map = WorkoutHelper.getInstance().getExerciseMap(context);
        if (map == null) {
            // A null map from the helper becomes an empty map, so callers never get null.
            return new HashMap<Integer, Exercise>();
        } else {
            // Action 243 gets an empty unit, which unitType maps to 1. isSecondsUnit is then false
            // for it, and calcPlanDuration charges 3 seconds per unit of its time. The change is
            // made on the map returned by WorkoutHelper.
            Exercise exerciseVo = map.get(243);
            if(exerciseVo != null){
                exerciseVo.unit ="";
            }
            return map;
        }
    }

    public static String exportPlanJson(Context context) {
        JSONObject obj = new JSONObject();

        for (int i = 0; i < WorkoutConfig.muscleGroups.length; i++) {
            for (int j = 0; j < 30; j++) {
                // A missing key reads as "[]". Empty and "[]" values are left out, so only days
                // with saved actions appear, each nested as a JSON array rather than a string.
                String action_plan = PrefsStore.getUserPlanString(context, buildPlanKey(i, j), new JSONArray().toString());
                if (!TextUtils.isEmpty(action_plan) && !"[]".equals(action_plan)) {
                    try {
                        JSONArray jArray = new JSONArray(action_plan);
                        obj.put(buildPlanKey(i, j), jArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return obj.toString();
    }

    public static boolean isRestType(int type) {
        return type == 3;
    }

    public static boolean isRestExerciseType(int type){
        return type == 4 || type == 5 || type == 11 || type == 12;
    }



    /**
     * Levels 0 to 2 pick between two icons by day parity (odd or even day index); any other level
     * uses level 0's even-day icon.
     */
    public static int getPlanIcon(int level, int dayIndex) {
        int resId = -1;
        switch (level) {
            case 0:
                if (dayIndex % 2 == 1) {
                    resId = ResIds.planIcon0Odd;
                } else {
                    resId = ResIds.planIcon0Even;
                }
                break;
            case 1:
                if (dayIndex % 2 == 1) {
                    resId = ResIds.planIcon1Odd;
                } else {
                    resId = ResIds.planIcon1Even;
                }
                break;
            case 2:
                if (dayIndex % 2 == 1) {
                    resId = ResIds.planIcon2Odd;
                } else {
                    resId = ResIds.planIcon2Even;
                }
                break;
            default:
                resId = ResIds.planIcon0Even;
                break;
        }
        return resId;
    }

    public static String getDayTitle(Context context, int dayIndex) {
        // Day indexes are zero-based but shown one-based: index 0 fills the format with "1".
        return context.getString(StringIds.dayTitleFormat, dayIndex + 1 + "");
    }

    /**
     * Estimates a plan's length in seconds. Each entry adds its time if the unit is "s", otherwise
     * 3 seconds per unit of time, and then a gap. After the last entry the gap is always 10.
     * Otherwise, with variedRest the gap is the entry's own rest, or 10 when rest is 0; without
     * it, the gap is getRestTime applied to rest, or to time when rest is 0.
     */
    public static int calcPlanDuration(Context context, List<ActionListVo> planActionList, boolean variedRest) {
        int time = 0;
        // A null or empty list gives 0.
        if (null == planActionList || planActionList.size() <= 0) {
            return 0;
        }

        for (int i = 0; i < planActionList.size(); i++) {
            ActionListVo actionVo = planActionList.get(i);
            // Null entries add nothing, not even a gap.
            if (null != actionVo) {
                time += isSecondsUnit(actionVo.unit) ? actionVo.time : (3 * actionVo.time);
                if (i != planActionList.size() - 1) {
                    int restTime = actionVo.rest;
                    if (!variedRest) {
                        if (restTime == 0) {
                            restTime = actionVo.time;
                        }
                        int nextActionId = -1;
                        if (i + 1 < planActionList.size()) {
                            nextActionId = planActionList.get(i + 1).actionId;
                        }
                        // Example: [{unit "s", time 20, rest 0}, {unit "", time 12}] with
                        // variedRest false and neither action special gives 20 + min(20, 30) +
                        // 3×12 + 10 = 86.
                        time += getRestTime(context, actionVo.actionId, restTime, nextActionId);
                    } else if (restTime != 0) {
                        time += restTime;
                    } else {
                        time += 10;
                    }
                } else {
                    time += 10;
                }
            }
        }

        return time;
    }

    public static int getLevelNameRes(int level) {
        int strId = -1;
        // Unknown levels share level 0's name.
        switch (level) {
            case 0:
            default:
                strId = StringIds.levelName0;
                break;
            case 1:
                strId = StringIds.levelName1;
                break;
            case 2:
                strId = StringIds.levelName2;
                break;
        }
        return strId;
    }

    public static int getPlanBgRes(int level) {
        int resId = -1;
        // Unknown levels get a separate default background instead of reusing level 0's.
        switch (level) {
            case 0:
                resId = ResIds.planBg0;
                break;
            case 1:
                resId = ResIds.planBg1;
                break;
            case 2:
                resId = ResIds.planBg2;
                break;
            default:
                resId = ResIds.planBgDefault;
                break;
        }
        return resId;
    }

    public static int getPlanLabelRes(int level, boolean isLocked, int unlockAdType) {
        int resId = -1;
        // For levels 0 to 2 the locked label wins over unlockAdType, and ad type 2 changes the
        // label only when the level is unlocked. Level 6 has only a locked variant, the other
        // listed types ignore both flags, and unknown values get level 0's locked label.
        switch (level) {
            case 0:
                if (isLocked) {
                    resId = ResIds.label0Locked;
                } else if (unlockAdType == 2) {
                    resId = ResIds.label0Type2;
                } else {
                    resId = ResIds.label0;
                }
                break;
            case 1:
                if (isLocked) {
                    resId = ResIds.label1Locked;
                } else if (unlockAdType == 2) {
                    resId = ResIds.label1Type2;
                } else {
                    resId = ResIds.label1;
                }
                break;
            case 2:
                if (isLocked) {
                    resId = ResIds.label2Locked;
                } else if (unlockAdType == 2) {
                    resId = ResIds.label2Type2;
                } else {
                    resId = ResIds.label2;
                }
                break;
            case 3:
                resId = ResIds.label3;
                break;
            case 8:
                resId = ResIds.label8;
                break;
            case 9:
                resId = ResIds.label9;
                break;
            case 4:
                resId = ResIds.label4;
                break;
            case 5:
                resId = ResIds.label5;
                break;
            case 6:
                if (isLocked) {
                    resId = ResIds.label6Locked;
                } else {
                    resId = ResIds.label6;
                }
                break;
            case 11:
                resId = ResIds.label11;
                break;
            case 12:
                resId = ResIds.label12;
                break;
            case 7:
                resId = ResIds.label7;
                break;
            default:
                resId = ResIds.label0Locked;
                break;

        }
        return resId;
    }

    public static boolean isSecondsUnit(String unit) {
        // Only "s" counts as seconds.
        int type = unitType(unit);
        if (type == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * "s" gives 0, "undefine" gives 2, and null, empty or any other text gives 1.
     */
    private static int unitType(String unit) {
        if (unit != null) {
            if (TextUtils.equals(unit, "")) {
                return 1;
            }

            if (TextUtils.equals(unit, "s")) {
                return 0;
            }

            if (TextUtils.equals(unit, "undefine")) {
                return 2;
            }
        }
        return 1;
    }

    public static String getPlanTitle(Context context, int progress, int item) {
        // Cases 0 to 2 join a level title with the day title, and 3 joins a prefix with the type
        // name for item. Cases 8 and 9 put the level 1 and level 2 titles after the same prefix,
        // and 6 asks the training manager's title provider for item's label. Case 6 without a
        // provider, and any unlisted value, return an empty string.
        switch (progress) {
            case 0:
                return context.getString(StringIds.levelTitle0) + " " + getDayTitle(context, item);
            case 1:
                return context.getString(StringIds.levelTitle1) + " " + getDayTitle(context, item);
            case 2:
                return context.getString(StringIds.levelTitle2) + " " + getDayTitle(context, item);
            case 3:
                return context.getString(StringIds.typePrefix3) + " " + getTypeName(context, item);
            case 8:
                return context.getString(
                        StringIds.typePrefix3) + " " + context.getString(StringIds.levelTitle1
                );
            case 9:
                return context.getString(
                        StringIds.typePrefix3) + " " + context.getString(StringIds.levelTitle2
                );
            case 4:
                return context.getString(StringIds.title4);
            case 5:
                return context.getString(StringIds.title5);
            case 6:
                if (TrainingManager.getInstance(context).titleProvider != null) {
                    return context.getString(StringIds.prefix6) + " " + TrainingManager.getInstance(context).titleProvider.getLabel(item);
                }
                break;
            case 7:
                return context.getString(StringIds.title7);
            case 10:
                return context.getString(StringIds.title10);
            case 11:
                return context.getString(StringIds.title11);
            case 12:
                return context.getString(StringIds.title12);

        }
        return "";
    }

    public static String getTypeName(Context context, int restType) {
        int strId = -1;
        // Out-of-range types fall back to level title 0.
        switch (restType) {
            case 0:
            default:
                strId = StringIds.levelTitle0;
                break;
            case 1:
                strId = StringIds.levelTitle1;
                break;
            case 2:
                strId = StringIds.levelTitle2;
                break;

        }
        return context.getString(strId);
    }

    public static int getRestTime(Context context, int actionId, int restTime, int nextactionId) {
        Map<Integer, Exercise> map = getExerciseVoMap(context);
        // If this action or the next is a special class, the rest is 10 seconds; otherwise it is
        // capped at 30, so 45 becomes 30 and 20 stays 20. The next action is checked only when
        // this one is in the map.
        if (null != map && map.containsKey(actionId) && null != map.get(actionId)) return map.get(
                actionId).isSpecialClass() ? 10 : map.containsKey(nextactionId) && null != map.get(
                nextactionId) && map.get(nextactionId).isSpecialClass() ? 10 : restTime < 30 ? restTime : 30;
        else {
            // For an action missing from the map the next action is not checked; only the
            // 30-second cap applies.
            return restTime < 30 ? restTime : 30;
        }
    }


    public static String buildPlanKey(int tabIndex, int dayIndex) {
        // Example: tab 1, day 4 gives "user_plan-1-4"; import and export depend on this exact
        // form.
        return "user_plan-" + tabIndex + "-" + dayIndex;
    }

    public static ArrayList<ActionListVo> getUserPlan(Context context){
        int index = ViewUtils.getPlanIndex(context);

        return loadPlan(context,index,ViewUtils.getDayIndex(context));
    }

    /**
     * A missing key reads as "[]" and gives an empty list. Unreadable text is logged, and the list
     * keeps the entries parsed before the error.
     */
    public static ArrayList<ActionListVo> loadPlan(Context context, int index, int dayIndex) {
        ArrayList<ActionListVo> actionVoList = new ArrayList<>();
        String key = buildPlanKey(index,dayIndex);
        String initPlans = new JSONArray().toString();
        String planerStr = PrefsStore.getUserPlanString(context, key, initPlans);
        try {
            JSONArray list = new JSONArray(planerStr);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObj = list.getJSONObject(i);
                ActionListVo actionVo = new ActionListVo();
                // A missing field stops filling this entry, but the entry is still added with the
                // fields set so far and defaults for the rest.
                try {
                    actionVo.actionId = jsonObj.getInt("actionId");
                    actionVo.time = jsonObj.getInt("time");
                    actionVo.unit = jsonObj.getString("unit");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                actionVoList.add(actionVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionVoList;
    }

    /**
     * Parses the same way as loadPlan, but for the fixed cool-down key and through a different
     * PrefsStore getter.
     */
    public static ArrayList<ActionListVo> getCoolDownPlan(Context context) {
        ArrayList<ActionListVo> actionVoList = new ArrayList<>();
        String key = "user_plan_cool_down";
        String planerStr = PrefsStore.getUserPlanStringOrDefault(context, key, new JSONArray().toString());
        try {
            JSONArray list = new JSONArray(planerStr);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObj = list.getJSONObject(i);
                ActionListVo actionVo = new ActionListVo();
                try {
                    actionVo.actionId = jsonObj.getInt("actionId");
                    actionVo.time = jsonObj.getInt("time");
                    actionVo.unit = jsonObj.getString("unit");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                actionVoList.add(actionVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionVoList;
    }

    /**
     * Parses the same way as loadPlan, but for the fixed warm-up key and through its own
     * PrefsStore reader.
     */
    public static ArrayList<ActionListVo> getWarmUpPlan(Context context) {
        ArrayList<ActionListVo> actionVoList = new ArrayList<>();
        String key = "user_plan_warm_up";
        String planerStr = PrefsStore.readUserPlanString(context, key, new JSONArray().toString());
        try {
            JSONArray list = new JSONArray(planerStr);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObj = list.getJSONObject(i);
                ActionListVo actionVo = new ActionListVo();
                try {
                    actionVo.actionId = jsonObj.getInt("actionId");
                    actionVo.time = jsonObj.getInt("time");
                    actionVo.unit = jsonObj.getString("unit");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                actionVoList.add(actionVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionVoList;
    }



}
