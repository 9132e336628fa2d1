package account;

/**
 * Posted on the EventBus when a login ends: success, or failure with its error.
 */
public class LoginEvent {
    private final boolean success;
    private final Exception error;

    /**
     * Without arguments the event reports success, and getError answers null.
     */
    public LoginEvent() {
        this(true, null);
    }

    public LoginEvent(boolean success, Exception error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public Exception getError() {
        return error;
    }
}
