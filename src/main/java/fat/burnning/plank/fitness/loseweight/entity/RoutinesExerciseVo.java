/*
 * Holds the display data for one workout routine and builds summary text from that routine's
 * action list. The list is loaded by level through the shared DataManager on first use and cached
 * in data. Both text getters fill that cache the same way before reading it.
 */
package fat.burnning.plank.fitness.loseweight.entity;

import android.content.Context;

import com.cylalor.thirtydaylib.data.DataManager;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import fat.burnning.plank.fitness.loseweight.R;
import app.workout2.AppUtils;
import app.workout3.WorkoutPlanUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RoutinesExerciseVo implements Serializable {
    public String title;
    public String des;
    /**
     * Both constructors overwrite this -1 default.
     */
    public int diffLevel = -1;
    public int level;
    public int fromPage;
    public int image;
    private ArrayList<ActionListVo> data;

    public RoutinesExerciseVo(int level, int restDay, String title, String des, int diffLevel, int image) {
        // fromPage falls back to -1 when the caller gives none.
        this(level, restDay, title, des, diffLevel, image, -1);
    }

    public RoutinesExerciseVo(int level, int restDay, String title, String des, int diffLevel, int image, int fromPage) {
        this.title = title;
        this.des = des;
        this.diffLevel = diffLevel;
        this.image = image;
        this.level = level;
        this.fromPage = fromPage;
    }

    public String getActionSummary(Context context) {
        // A failed load leaves data null, so the next call tries the load again.
        if (data == null) {
            data = loadActions(context);
        }

        if (data != null) {
            // One action uses the singular string. Zero or several use the plural, so 3 actions
            // gives "3 " followed by the actions string.
            if (data.size() == 1) {
                return data.size()
                        + " "
                        + context.getString(R.string.action);
            } else {
                return data.size()
                        + " "
                        + context.getString(R.string.actions);
            }
        }
        return "";
    }

    public ArrayList<ActionListVo> loadActions(Context context) {
        // Any exception, including a null workout, becomes a null return instead of reaching the
        // caller.
        try {
            return (ArrayList<ActionListVo>) getWorkout(context).getDataList();
        } catch (Exception e) {
            return null;
        }
    }

    public String getDurationText(Context context) {
        if (data == null) {
            data = loadActions(context);
        }
        // An empty list returns "" just like a failed load, not a zero duration.
        if (data != null && data.size() > 0) {
            boolean isTimed = WorkoutPlanUtils.isTimedType(level);
            // total time comes in seconds, the formatter takes milliseconds
            return AppUtils.formatDuration(context, 1000 * (WorkoutPlanUtils.calcPlanDuration(context, data, isTimed)));
        }
        return "";
    }

    public WorkoutVo getWorkout(Context context) {
        // The context is ignored. The workout is chosen by level alone, with 0 as the second
        // argument.
        return DataManager.INSTANCE.getWorkoutFallback(level, 0);
    }
}
