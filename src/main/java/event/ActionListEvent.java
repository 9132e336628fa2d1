package event;

import java.util.List;

import app.data.ExerciseParcel;

/**
 * Posted on the EventBus by the exercise pickers with the exercises to put into a custom training:
 * with replace true the first one replaces the edited row, otherwise all are appended.
 */
public class ActionListEvent {

    private final List<ExerciseParcel> exercises;
    private final boolean replace;

    public ActionListEvent(List<ExerciseParcel> exercises, boolean replace) {
        // The list is stored as given, not copied. With replace true, only its first element is
        // used.
        this.exercises = exercises;
        this.replace = replace;
    }

    public List<ExerciseParcel> getExercises() {
        return exercises;
    }

    public boolean isReplace() {
        return replace;
    }
}
