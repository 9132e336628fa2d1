package helper;

import android.content.Context;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import exercise.Exercise;
import workout.WorkoutManager;

/**
 * Workout data lookups by workout id and day, over WorkoutManager.
 */
public class WorkoutHelper {

    /**
     * Eagerly created. It holds no state, and every call goes straight to WorkoutManager.
     */
    private static final WorkoutHelper instance = new WorkoutHelper();

    private WorkoutHelper() {
    }

    public static WorkoutHelper getInstance() {
        return instance;
    }

    /**
     * actions is passed on to WorkoutManager unchanged.
     */
    public WorkoutVo getWorkout(Context context, long workoutId, List<ActionListVo> actions) {
        return WorkoutManager.getInstance().loadWorkout(context, workoutId, actions);
    }

    public ArrayList<DayVo> getDayList(Context context, long workoutId) {
        return WorkoutManager.getInstance().getDayList(context, workoutId);
    }

    public WorkoutVo getWorkoutByDay(Context context, long workoutId, int day) {
        return WorkoutManager.getInstance().getWorkoutByDay(context, workoutId, day);
    }

    /**
     * Same as getWorkoutByDay. The day argument is passed on as given, with no index conversion.
     */
    public WorkoutVo getWorkoutByIndex(Context context, long workoutId, int day) {
        return getWorkoutByDay(context, workoutId, day);
    }

    /**
     * Both maps come from WorkoutManager as it returns them.
     */
    public Map<Integer, Exercise> getExerciseMap(Context context) {
        return WorkoutManager.getInstance().getExerciseMap(context);
    }

    public Map<Integer, ActionFrames> getActionFramesMap(Context context) {
        return WorkoutManager.getInstance().getActionFramesMap(context);
    }
}
