package event;

/**
 * The ready countdown ended: the exercise page follows.
 */
public class FinishEvent2 extends BaseEvent {
}
