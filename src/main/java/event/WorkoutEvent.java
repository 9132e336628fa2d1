package event;

/**
 * State of the reward-ad unlock of a plan (app.workout2.PlayerManager): 1 unlocked, 2 the ad was shown, 3 the ad
 * could not be loaded.
 */
public class WorkoutEvent {
    public int type;

    /**
     * type is not checked; only 1, 2 and 3 have a meaning.
     */
    public WorkoutEvent(int type) {
        this.type = type;
    }
}
