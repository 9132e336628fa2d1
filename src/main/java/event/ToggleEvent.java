package event;

/**
 * The exit dialog was answered with continue (true) or not.
 */
public class ToggleEvent {
    public boolean confirmed;

    /**
     * false means the exit dialog was answered with something other than continue.
     */
    public ToggleEvent(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
