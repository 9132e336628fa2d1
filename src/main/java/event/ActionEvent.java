package event;

/**
 * An exercise ended or was left: forward moves to the next action (and on to its rest page), false goes back one;
 * fromUser marks a move the user asked for.
 */
public class ActionEvent extends BaseEvent {
    public boolean forward = true;
    public boolean fromUser = false;

    /**
     * The no-argument form moves forward without a user request.
     */
    public ActionEvent() {
    }

    /**
     * Arguments are (fromUser, forward), the reverse of the field order.
     */
    public ActionEvent(boolean fromUser, boolean forward) {
        this.forward = forward;
        this.fromUser = fromUser;
    }
}
