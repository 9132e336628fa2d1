package event;

/**
 * An exercise ended or was left: forward moves to the next action (and on to its rest page), false goes back one.
 */
public class ActionEvent extends BaseEvent {
    public boolean forward = true;
    public boolean fromUser = false;

    public ActionEvent() {
    }

    public ActionEvent(boolean forward, boolean fromUser) {
        this.forward = forward;
        this.fromUser = fromUser;
    }
}
