package event;

/**
 * The user quit the workout from the exit dialog; snooze is set when the quit came with a snoozed reminder.
 */
public class FinishEvent extends BaseEvent {
    public boolean snooze;

    /**
     * The no-argument form is a plain quit with snooze false.
     */
    public FinishEvent() {
    }

    public FinishEvent(boolean snooze) {
        this.snooze = snooze;
    }
}
