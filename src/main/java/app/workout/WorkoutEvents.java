/*
 * Posts a SoundEvent with START or STOP on the default event bus; each call posts one new event.
 */
package app.workout;

import event.SoundEvent;

public class WorkoutEvents {

  public static void postStartEvent() {
    org.greenrobot.eventbus.EventBus.getDefault().post(new SoundEvent(SoundEvent.START));
  }

  public static void postStopEvent() {
    org.greenrobot.eventbus.EventBus.getDefault().post(new SoundEvent(SoundEvent.STOP));
  }
}
