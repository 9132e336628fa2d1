package shared;

import com.cylalor.workouthelper.vo.WorkoutVo;

/**
 * What a workout host gives WorkoutSession.create: the workout, the progress to resume from (percent) and whether
 * coach cues may be picked from the first action on.
 */
public interface LayoutIds {
    WorkoutVo getWorkout();

    /**
     * A percentage; 0 starts from the beginning.
     */
    int getProgress();

    boolean isAutoNext();
}
