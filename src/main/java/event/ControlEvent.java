package event;

/**
 * Opens the action info page; watching opens it on the video.
 */
public class ControlEvent extends BaseEvent {
    public boolean watching;

    /**
     * By default watching is false, which opens the page without the video.
     */
    public ControlEvent() {
    }

    public ControlEvent(boolean watching) {
        this.watching = watching;
    }
}
