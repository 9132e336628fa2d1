/*
 * One training session parsed from JSON: overall start and end times, type, day, the exercise ids,
 * an ExerciseRecord for each exercise entry, a feeling level and calories.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutSession {
    public long startTime = -1;//训练的总体开始时间
    public long endTime = -1;//训练的总体结束时间
    public int type = 0;
    public int day = 0;

    public ArrayList<Integer> ids = new ArrayList<>();//锻炼动作的Id
    public ArrayList<ExerciseRecord> exercises = new ArrayList<>();//该训练包含的锻炼动作
    public int feelLevel = -1;//训练后的感受
    public double calories = 0;//该计划所消耗的卡路里
    public WorkoutSession(JSONObject jsonObject){
        parseJson(jsonObject);
    }

    private void parseJson(JSONObject jsonObject) {
        if (jsonObject != null&&!jsonObject.equals("")) {
            try {
                // Only start, end, ids and exercises are required; when absent, type, day,
                // feelLevel and calories fall back to 0, 0, -1 and 0.
                type = jsonObject.optInt("type", 0);
                startTime = jsonObject.getLong("start");
                if (jsonObject.has("day")) {
                    day= jsonObject.getInt("day");
                }
                endTime = jsonObject.getLong("end");

                // A missing required key stops the parse at that point, so feelLevel and calories,
                // which come after it, also keep their defaults, while entries already added to
                // ids stay.
                JSONArray jsonIds = jsonObject.getJSONArray("ids");
                for (int i = 0; i < jsonIds.length(); i++) {
                    ids.add(jsonIds.getInt(i));
                }
                JSONArray jsonExercises = jsonObject.getJSONArray("exercises");
                for (int i = 0; i < jsonExercises.length(); i++) {
                    ExerciseRecord exerciseRecord = new ExerciseRecord(jsonExercises.getJSONObject(i));
                    exercises.add(exerciseRecord);
                }

                feelLevel = jsonObject.optInt("feelLevel", -1);
                calories = jsonObject.optDouble("calories", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
