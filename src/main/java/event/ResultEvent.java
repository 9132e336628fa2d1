package event;

/**
 * End of a challenge: type 1 counts the action and finishes, 2 counts it and exits, anything else exits.
 */
public class ResultEvent extends BaseEvent {
    public int type;
    public boolean isExit;

    /**
     * Any type other than 1 or 2 exits, 0 included.
     */
    public ResultEvent(int type, boolean isExit) {
        this.type = type;
        this.isExit = isExit;
    }
}
