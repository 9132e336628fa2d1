package workout;

import com.cylalor.workouthelper.vo.WorkoutVo;

/**
 * One day of a workout, read with the context the manager was started with.
 */
public final class WorkoutRepository {

    private WorkoutRepository() {
    }

    public static WorkoutVo loadWorkout(WorkoutManager manager, long workoutId, int day) {
        // Uses the context given to WorkoutManager.init; before init that context is null and is
        // passed on as null.
        return manager.getWorkoutByDay(manager.context, workoutId, day);
    }

    public static WorkoutVo getWorkout(WorkoutManager manager, long workoutId, int day) {
        return loadWorkout(manager, workoutId, day);
    }
}
