package event;

/**
 * The ready countdown ended: the exercise page follows.
 */
public class ReadyFinishEvent extends BaseEvent {
}
