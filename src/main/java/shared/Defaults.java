package shared;

/**
 * Defaults of the workout session state.
 */
public final class Defaults {
    /** Animation speed used when an exercise gives none. */
    public static final int DEFAULT_CATEGORY = 1000;
}
