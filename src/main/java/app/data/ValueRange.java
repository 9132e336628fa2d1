/*
 * Integer range read from the id, maxValue and minValue keys of a JSON object.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区间范围
 */
public class ValueRange {
    public int id;// 索引号
    public int maxValue = 0;//区间的最大值

    public ValueRange(JSONObject jsonObject) {
        try {
            id = jsonObject.getInt("id");
            maxValue = jsonObject.getInt("maxValue");
            minValue = jsonObject.getInt("minValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This initializer runs before the constructor body despite its position, so if parsing stops
     * before minValue is read, it stays Integer.MAX_VALUE.
     */
    public int minValue = Integer.MAX_VALUE;//区间的最小值

}
