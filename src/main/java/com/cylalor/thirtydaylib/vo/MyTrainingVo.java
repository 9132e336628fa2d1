/*
 * Serializable record of a saved training plan that converts to and from org.json objects using
 * the shared key constants. fromJson starts from the constructor defaults and overwrites only the
 * keys present in the input. toJson writes every field, with the action JSON string optional, so
 * the two round-trip when includeActionJson is true.
 */
package com.cylalor.thirtydaylib.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTrainingVo implements Serializable {
    /**
     * fromJson and toJson both read these keys at call time, so renaming one changes the stored
     * format in both directions.
     */
    public static String keyActionJsonValue = "actionJsonValue";
    public static String keyCreatTime = "creatTime";
    public static String keyExerciseNum = "exerciseNum";
    public static String keyIsDelete = "isDelete";
    public static String keyName = "name";
    public static String keyTrainingActionSpFileName = "trainingActionSpFileName";
    public static String keyUpdateTime = "updateTime";

    public String actionJsonValue;
    public long creatTime;
    public int exerciseNum;
    public boolean isDelete;
    public String name;
    public long updateTime;

    public String trainingActionSpFileName;

    public MyTrainingVo() {
        this.name = "";
        this.exerciseNum = 0;
        this.trainingActionSpFileName = "";
        this.actionJsonValue = "";
    }

    /**
     * Absent keys keep the constructor defaults: empty strings, zero counts and times, and
     * isDelete false. For example, {"name":"Legs"} yields name Legs, exerciseNum 0, creatTime 0
     * and an empty actionJsonValue.
     */
    public static MyTrainingVo fromJson(JSONObject json) {
        MyTrainingVo myTrainingVo = new MyTrainingVo();
        if (json.has(keyName)) {
            myTrainingVo.name = json.optString(keyName);
        }
        if (json.has(keyTrainingActionSpFileName)) {
            myTrainingVo.trainingActionSpFileName = json.optString(keyTrainingActionSpFileName);
        }
        if (json.has(keyCreatTime)) {
            myTrainingVo.creatTime = json.optLong(keyCreatTime);
        }
        if (json.has(keyUpdateTime)) {
            myTrainingVo.updateTime = json.optLong(keyUpdateTime);
        }
        if (json.has(keyIsDelete)) {
            myTrainingVo.isDelete = json.optBoolean(keyIsDelete, false);
        }
        if (json.has(keyExerciseNum)) {
            myTrainingVo.exerciseNum = json.optInt(keyExerciseNum);
        }
        if (json.has(keyActionJsonValue)) {
            myTrainingVo.actionJsonValue = json.optString(keyActionJsonValue);
        }
        return myTrainingVo;
    }

    /**
     * Passing false leaves out actionJsonValue, so running fromJson on that output gives an empty
     * action string. The other six keys are always attempted.
     */
    public JSONObject toJson(boolean includeActionJson) {
        JSONObject json = new JSONObject();
        try {
            json.put(keyName, this.name);
            json.put(keyExerciseNum, this.exerciseNum);
            json.put(keyTrainingActionSpFileName, this.trainingActionSpFileName);
            if (includeActionJson) {
                json.put(keyActionJsonValue, this.actionJsonValue);
            }
            json.put(keyCreatTime, this.creatTime);
            json.put(keyUpdateTime, this.updateTime);
            json.put(keyIsDelete, this.isDelete);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
