package event;

/**
 * Resume the current exercise from the pause page.
 */
public class ResumeEvent extends BaseEvent {
}
