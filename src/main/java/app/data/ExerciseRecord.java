/*
 * One exercise entry parsed from JSON: its id, its start and end times, and a list of Pause
 * objects built from the pauses array.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseRecord {
    public int id = 0;//锻炼记录的ExerciseId
    public long startTime = -1;//锻炼动作的开始时间
    public long endTime = -1;//锻炼动作的结束时间
    public ArrayList<Pause> pauses = new ArrayList<>();//暂停
    public ExerciseRecord(JSONObject jsonObject){
        parseJson(jsonObject);
    }
    private void parseJson(JSONObject jsonObject) {
        if (jsonObject != null&&!jsonObject.equals("")) {
            try {
                // getInt, getLong and getJSONArray throw on a missing key, which ends the parse
                // there. Fields already read stay set, and the rest keep their defaults of 0, -1
                // or an empty list.
                id = jsonObject.getInt("id");
                startTime = jsonObject.getLong("start");
                endTime = jsonObject.getLong("end");
                JSONArray jsonRestrictItem = jsonObject.getJSONArray("pauses");
                for (int i = 0; i < jsonRestrictItem.length(); i++) {
                    Pause pause = new Pause(jsonRestrictItem.getJSONObject(i));
                    pauses.add(pause);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
