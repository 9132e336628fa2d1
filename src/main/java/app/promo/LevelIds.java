package app.promo;

/**
 * Workout types counted in the history and statistics: the three plans, the single workouts, my
 * training, the challenge, the free plank timer, warm-up and cool-down.
 */
public final class LevelIds {
    /**
     * Values 0-14 in order, boxed so the array can go where an object array is needed.
     */
    public static final Integer[] supportedLevels = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    private LevelIds() {
    }
}
