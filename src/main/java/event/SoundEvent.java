package event;

/**
 * Moves the exercise page on or back without a rest page (warm-up and cool-down steps).
 */
public class SoundEvent extends BaseEvent {
    public static final int ACTION_NEXT = 1;
    public static final int ACTION_PREVIOUS = 2;
    /**
     * Aliases: START equals ACTION_NEXT (1) and STOP equals ACTION_PREVIOUS (2).
     */
    public static final int START = ACTION_NEXT;
    public static final int STOP = ACTION_PREVIOUS;
    public int action;

    public SoundEvent(int action) {
        this.action = action;
    }
}
