/*
 * Helpers that build animation frame lists for each exercise and parse a JSON plan of workout
 * days. buildActionFramesDetailed chooses the man or woman media folder, optionally checking
 * through resolveGenderPath and containsAllActionIds that the folder holds a subfolder for every
 * action id. For each exercise it then turns that gender's PlaySpeed entries into file paths.
 * Folders can be APK assets marked by the android_asset URL prefix or plain filesystem paths, and
 * listAssetOrFiles picks AssetManager or File accordingly. parseDayList reads day objects into
 * DayVo lists and passes each day's steps through a rule object.
 */
package com.cylalor.workouthelper.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.text.TextUtils;

import app.workout.rules.ActionListRule;
import app.workout.rules.NoOpRule;
import app.workout.rules.RuleFactory;
import workout.WorkoutManager;
import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;
import exercise.Exercise;
import exercise.PlaySpeed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutDataUtils {
    /**
     * Compares loopers, so it is true only when called on the thread that owns the main looper.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isAssetPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.indexOf("file:///android_asset/") >= 0;
    }

    /**
     * Returns the text after the first occurrence of the asset prefix; callers are expected to
     * have checked isAssetPath first.
     */
    public static String stripAssetPrefix(String path) {
// file:///android_asset/
        int indexOfTarget = path.indexOf("file:///android_asset/");
        String result = path.substring(indexOfTarget + "file:///android_asset/".length());
        return result;
    }

    /**
     * Same as the detailed variant with fromDownload fixed to false.
     */
    public static Map<Integer, ActionFrames> buildActionFrames(Context context,
                                                               boolean man,
                                                               String manPath,
                                                               String womanPath,
                                                               Map<Integer, Exercise> actionData,
                                                               boolean autoSwitchGender)
    {
        return buildActionFramesDetailed(context, man, manPath, womanPath, actionData, autoSwitchGender, false);
    }

    public static Map<Integer, ActionFrames> buildActionFramesDetailed(Context context,
                                                                       boolean man,
                                                                       String manPath,
                                                                       String womanPath,
                                                                       Map<Integer, Exercise> actionData,
                                                                       boolean autoSwitchGender,
                                                                       boolean fromDownload)
    {
        Map<Integer, ActionFrames> framesMap = new HashMap<>();
        if (actionData == null) {
            return framesMap;
        }
        // Without autoSwitchGender the caller's choice is used even if that folder lacks media.
        boolean selectedMan = man;
        if (autoSwitchGender) {
            selectedMan = resolveGenderPath(context, selectedMan, manPath, womanPath, actionData);
        }
        String folderPath = selectedMan ? manPath : womanPath;
        for (Integer actionId : actionData.keySet()) {
            Exercise exercise = actionData.get(actionId);
            if (exercise == null) {
                continue;
            }
            // Prefers the chosen gender's speeds and falls back to the other gender's when empty;
            // if both are empty it goes back to the chosen list, which may be null or empty.
            List<PlaySpeed> playSpeeds = selectedMan ? exercise.manPlaySpeeds : exercise.womanPlaySpeeds;
            if (playSpeeds == null || playSpeeds.size() <= 0) {
                playSpeeds = !selectedMan ? exercise.manPlaySpeeds : exercise.womanPlaySpeeds;
                if (playSpeeds == null || playSpeeds.size() <= 0) {
                    playSpeeds = selectedMan ? exercise.manPlaySpeeds : exercise.womanPlaySpeeds;
                }
            }
            // A null list skips the action, while an empty one still yields an ActionFrames with
            // no frames.
            if (playSpeeds == null) {
                continue;
            }
            List<ActionFrame> frames = new ArrayList<>();
            for (PlaySpeed ps : playSpeeds) {
                if (ps == null) {
                    continue;
                }
                // Joins by plain concatenation, so folderPath needs a trailing separator:
                // ".../man/" with id 12 and name "1.png" gives ".../man/12/1.png".
                frames.add(new ActionFrame(folderPath + actionId + File.separator + ps.name, ps.speed));
            }
            ActionFrames actionFrame = new ActionFrames(frames);
            actionFrame.setMan(selectedMan);
            actionFrame.setManPath(manPath);
            actionFrame.setWomanPath(womanPath);
            actionFrame.setActionId(actionId);
            actionFrame.setFromDownload(fromDownload);
            framesMap.put(actionId, actionFrame);
        }

        return framesMap;
    }

    /**
     * Asset paths go through AssetManager with the prefix stripped; anything else, or a null
     * context, is listed on the filesystem.
     */
    private static String[] listAssetOrFiles(Context context, String path) throws IOException {
        if (context != null && isAssetPath(path)) {
            AssetManager am = context.getAssets();
            String target = stripAssetPrefix(path);
            return am.list(target);
        }
        return new File(path).list();
    }

    public static ArrayList<DayVo> parseDayList(String jsonData,
                                                boolean skipPlanRules) throws JSONException {
        ArrayList<DayVo> dayList = new ArrayList<>();
        JSONArray daysArray = new JSONArray(jsonData);
        // The rounding setting is read once for the whole parse.
        boolean roundTime = WorkoutManager.getInstance().isRoundTimeEnabled();
        for (int i = 0; i < daysArray.length(); i++) {
            JSONObject dayObject = daysArray.getJSONObject(i);
            DayVo dayVo = new DayVo();
            dayVo.name = dayObject.getString("name");
            JSONArray exercisesArray = dayObject.getJSONArray("exercise");
            // skipPlanRules replaces the rule built from the day object with NoOpRule.
            ActionListRule rule = skipPlanRules ? new NoOpRule() : RuleFactory.createRule(dayObject);
            ArrayList<ActionListVo> actions = new ArrayList<>();
            for (int j = 0; j < exercisesArray.length(); j++) {
                ActionListVo step = new ActionListVo();
                JSONObject json = exercisesArray.getJSONObject(j);
                step.actionId = json.getInt("actionId");
                // srcActionId keeps the id as read from the JSON before the rule runs.
                step.srcActionId = step.actionId;
                step.time = json.getInt("time");
                if (json.has("unit")) {
                    step.unit = json.getString("unit");
                }
                if (json.has("rest")) {
                    step.rest = json.getInt("rest");
                }
// round odd times up to an even number of seconds
                if (roundTime) {
                    // 15 becomes 16; negative odd values are untouched because Java's remainder
                    // keeps the sign.
                    if (step.time % 2 == 1) {
                        step.time += 1;
                    }
                }
                actions.add(step);
            }
            // The list the rule returns, not the parsed one, becomes the day's steps.
            ArrayList<ActionListVo> implicitRestActions = rule.apply(actions);
            dayVo.dayList = implicitRestActions;
            dayList.add(dayVo);
        }
        return dayList;
    }

    /**
     * Tries the preferred folder, then the other one; listing errors count as missing data, and if
     * neither folder is complete the original preference is returned.
     */
    private static boolean resolveGenderPath(Context context,
                                             boolean man,
                                             String manPath,
                                             String womanPath,
                                             Map<Integer, Exercise> actionData) {
        String path = man ? manPath : womanPath;
        boolean hasData = false;
        try {
            String[] files = listAssetOrFiles(context, path);
            hasData = containsAllActionIds(files, actionData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasData) {
            return man;
        }
        boolean fallbackMan = !man;
        String fallbackPath = fallbackMan ? manPath : womanPath;
        try {
            String[] files = listAssetOrFiles(context, fallbackPath);
            hasData = containsAllActionIds(files, actionData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasData) {
            return fallbackMan;
        }
        return !fallbackMan;
    }

    /**
     * Each action id must appear, in decimal, as an entry name; an empty actionData map passes,
     * and a null file list fails.
     */
    private static boolean containsAllActionIds(String[] files, Map<Integer, Exercise> actionData) {
        if (files == null || actionData == null) {
            return false;
        }
        Set<String> names = new HashSet<>();
        for (String file : files) {
            names.add(file);
        }
        for (Integer actionId : actionData.keySet()) {
            if (!names.contains("" + actionId)) {
                return false;
            }
        }
        return true;
    }
}
