/*
 * Serializable record of a user-made exercise that converts to and from a flat JSONObject. toJson
 * writes every field under the keys declared as static strings, adding the action JSON only when
 * asked. fromJson reads the values back through the same keys and copies only those present, so
 * absent keys keep the field defaults.
 */
package app.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomExercise implements Serializable{

    public String name = "";
    public long colorId = 0;
    public int exerciseNum = 0;
    public String trainingActionFileName = "";
    public String actionJson = "";
    public long createTime;
    public long updateTime;
    public boolean deleted;//是否已经被删除了
    public String originalName;

    /**
     * These are the stored key spellings, which can differ from the field names. toJson and
     * fromJson both read these fields, so changing one means JSON written under the old value is
     * no longer read into that field.
     */
    public static String NAME_KEY = "name";
    public static String COLOR_ID_KEY = "colorId";
    public static String EXERCISE_NUM_KEY = "exerciseNum";
    public static String TRAINING_ACTION_FILE_NAME_KEY = "trainingActionSpFileName";
    public static String ACTION_JSON_KEY = "actionJsonValue";
    public static String CREATE_TIME_KEY = "creatTime";
    public static String UPDATE_TIME_KEY = "updateTime";
    public static String IS_DELETE_KEY = "isDelete";
    public static String ORIGINAL_NAME_KEY = "orginalName";

    /**
     * With has_action_json false the actionJson key is left out, and fromJson on that output keeps
     * actionJson at its empty-string default.
     */
    public JSONObject toJson(boolean has_action_json) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(NAME_KEY, name);
            jsonObject.put(COLOR_ID_KEY, colorId);
            jsonObject.put(EXERCISE_NUM_KEY, exerciseNum);
            jsonObject.put(TRAINING_ACTION_FILE_NAME_KEY, trainingActionFileName);
            if (has_action_json) {
                jsonObject.put(ACTION_JSON_KEY, actionJson);
            }

            jsonObject.put(CREATE_TIME_KEY, createTime);
            jsonObject.put(UPDATE_TIME_KEY, updateTime);
            jsonObject.put(IS_DELETE_KEY, deleted);
            // JSONObject.put with a null value removes the key, so a null originalName is simply
            // absent and fromJson then leaves it null.
            jsonObject.put(ORIGINAL_NAME_KEY, originalName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static CustomExercise fromJson(JSONObject jsonObject){
        CustomExercise customExercise = new CustomExercise();
        if (jsonObject.has(NAME_KEY)) {
            customExercise.name = jsonObject.optString(NAME_KEY);
        }
        if (jsonObject.has(COLOR_ID_KEY)) {
            customExercise.colorId = jsonObject.optLong(COLOR_ID_KEY);
        }
        if (jsonObject.has(TRAINING_ACTION_FILE_NAME_KEY)) {
            customExercise.trainingActionFileName = jsonObject.optString(TRAINING_ACTION_FILE_NAME_KEY);
        }
        if (jsonObject.has(CREATE_TIME_KEY)) {
            customExercise.createTime = jsonObject.optLong(CREATE_TIME_KEY);
        }
        if (jsonObject.has(UPDATE_TIME_KEY)) {
            customExercise.updateTime = jsonObject.optLong(UPDATE_TIME_KEY);
        }
        if (jsonObject.has(IS_DELETE_KEY)) {
            // Falls back to false when the stored value cannot be read as a boolean.
            customExercise.deleted = jsonObject.optBoolean(IS_DELETE_KEY, false);
        }

        if (jsonObject.has(EXERCISE_NUM_KEY)) {
            customExercise.exerciseNum = jsonObject.optInt(EXERCISE_NUM_KEY);
        }

        if (jsonObject.has(ACTION_JSON_KEY)) {
            customExercise.actionJson = jsonObject.optString(ACTION_JSON_KEY);
        }

        if (jsonObject.has(ORIGINAL_NAME_KEY)) {
            customExercise.originalName = jsonObject.optString(ORIGINAL_NAME_KEY);
        }
        return customExercise;
    }
}
