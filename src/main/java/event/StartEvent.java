package event;

/**
 * Leave the info page and return to the page shown before it.
 */
public class StartEvent extends BaseEvent {
}
