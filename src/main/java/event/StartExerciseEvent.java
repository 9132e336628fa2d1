package event;

/**
 * The rest ended: the next exercise page follows.
 */
public class StartExerciseEvent extends BaseEvent {
}
