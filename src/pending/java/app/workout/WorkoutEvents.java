package app.workout;

import event.SoundEvent;

/**
 * Posts start and stop sound events on the shared event bus.
 */
public class WorkoutEvents {

  public static void postStartEvent() {
    cj.c_2.c().l(new SoundEvent(SoundEvent.START));
  }

  public static void postStopEvent() {
    cj.c_2.c().l(new SoundEvent(SoundEvent.STOP));
  }
}
