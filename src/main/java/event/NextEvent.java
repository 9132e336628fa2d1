package event;

/**
 * Skip the current action from the pause page.
 */
public class NextEvent extends BaseEvent {
}
