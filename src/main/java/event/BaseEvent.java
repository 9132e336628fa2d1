package event;

/**
 * Supertype of the workout events the workout screen switches its pages on (events.* and event.* are this one set).
 */
public class BaseEvent {
}
