/*
 * Saved position within a plan of levels and days. It holds progress, an update time, the warm-up
 * and cool-down sizes, the current index and the total step count. getStepType maps an index to a
 * numeric step kind from those sizes, and toJson writes all eight fields under their own names.
 */
package app.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutProgress2 {
    public int level = 0;
    public int day = 0;
    public int progress = 0;
    public long updateTime;

    public int warmSize = 0;
    public int coolSize = 0;
    public int index = 0;
    public int totalSize = 0;

    public WorkoutProgress2(int level, int day, int progress, long updateTime) {
        this.level = level;
        this.day = day;
        this.progress = progress;
        this.updateTime = updateTime;
    }

    public WorkoutProgress2(int level, int day, int progress, long updateTime, int warmSize, int coolSize, int index, int totalSize) {
        this.level = level;
        this.day = day;
        this.progress = progress;
        this.updateTime = updateTime;
        this.warmSize = warmSize;
        this.coolSize = coolSize;
        this.index = index;
        this.totalSize = totalSize;
    }

    /**
     * Level and day are parsed only when the string is all digits, so null or a signed value such
     * as -1 leaves them at 0. A digits-only value too large for an int makes parseInt throw, and
     * the catch then skips every later assignment, so a bad levelStr leaves all fields at 0.
     */
    public WorkoutProgress2(String levelStr, String dayStr, int progress, long updateTime, int warmSize, int coolSize, int index, int totalSize) {
        try {
            if (levelStr != null && TextUtils.isDigitsOnly(levelStr)) this.level = Integer.parseInt(levelStr);
            if (dayStr != null && TextUtils.isDigitsOnly(dayStr)) this.day = Integer.parseInt(dayStr);
            this.progress = progress;
            this.updateTime = updateTime;
            this.warmSize = warmSize;
            this.coolSize = coolSize;
            this.index = index;
            this.totalSize = totalSize;
        } catch (Exception e) {// 解析遭遇异常
            e.printStackTrace();
        }
    }

    /**
     * 根据索引及准备、整理动作的数量计算当前步骤的类型
     */
    public static int getStepType(int index, int warmSize, int coolSize,
                                  int totalSize) {
        // With no steps at all, or (below) with neither warm-up nor cool-down, every index is type
        // 1.
        if (totalSize == 0) return 1;
        int type;
        if (warmSize == 0) {
            // 没有准备动作
            if (coolSize == 0) {
                // 没有整理动作
                type = 1;
            } else {
                // 没有准备动作,但存在整理动作
                int heightLine = totalSize - coolSize - 1;
                // Example with warmSize 0, coolSize 2 and totalSize 10: the line is 7, so indexes
                // 0 to 6 give 6, index 7 gives 7, index 8 gives 4 and index 9 gives 5.
                if (index < heightLine) {
                    type = 6;
                } else if (index == heightLine) {
                    type = 7;
                } else if (index == totalSize - 1) {
                    // 最后一个
                    type = 5;
                } else {
                    type = 4;
                }
            }
        } else {
            // Example with warmSize 3, coolSize 2 and totalSize 10: indexes 0 and 1 give 2, index
            // 2 gives 3, indexes 3 to 6 give 6, index 7 gives 7, index 8 gives 4 and index 9 gives
            // 5. With coolSize 0, every index from 3 on gives 6.
            int heightLine = warmSize - 1;
            if (index < heightLine) {
                // 准备阶段
                type = 2;
            } else if (index == heightLine) {
                type = 3;
            } else {
                if (coolSize == 0) {
                    // 没有整理动作
                    type = 6;
                } else {
                    int heightLine2 = totalSize - coolSize - 1;
                    if (index < heightLine2) {
                        type = 6;
                    } else if (index == heightLine2) {
                        type = 7;
                    } else if (index == totalSize - 1) {
                        // 最后一个
                        type = 5;
                    } else {
                        type = 4;
                    }
                }
            }
        }
        return type;
    }


    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("day", day);
            jsonObject.put("progress", progress);
            jsonObject.put("updateTime", updateTime);

            jsonObject.put("warmSize", warmSize);
            jsonObject.put("coolSize", coolSize);
            jsonObject.put("index", index);
            jsonObject.put("totalSize", totalSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
