package event;

/**
 * One tick of the workout countdown timer: value is the seconds elapsed, remaining the seconds left.
 */
public class TimerEvent {
    public int value;
    public int remaining;

    /**
     * Example: 10 seconds into 30 gives value 10 and remaining 20.
     */
    public TimerEvent(int value, int remaining) {
        this.value = value;
        this.remaining = remaining;
    }
}
