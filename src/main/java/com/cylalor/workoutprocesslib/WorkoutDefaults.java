package com.cylalor.workoutprocesslib;

/**
 * Defaults of the workout process library's models.
 */
public final class WorkoutDefaults {
    /** Frame speed (ms per frame) of an exercise animation when the data gives none; exercise.Exercise uses the same. */
    public static final int DEFAULT_SPEED = 1000;

    /**
     * Holds constants only; the private constructor stops anyone from creating an instance.
     */
    private WorkoutDefaults() {
    }
}
