package event;

/**
 * Pause the current exercise (pause or info page).
 */
public class SkipEvent extends BaseEvent {
}
