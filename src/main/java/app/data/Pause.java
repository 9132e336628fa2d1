/*
 * Start and end times of one pause, read from the start and end keys of a JSON object. A missing
 * key stops parsing and leaves the unread time at -1.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Pause {
    public long startTime = -1;//暂停的开始时间
    public long endTime = -1;//暂停的结束时间
    public Pause(JSONObject jsonObject){
        parseJson(jsonObject);
    }
    private void parseJson(JSONObject jsonObject) {
        if (jsonObject != null&&!jsonObject.equals("")) {
            try {
                startTime = jsonObject.getLong("start");
                endTime = jsonObject.getLong("end");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
