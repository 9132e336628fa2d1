/*
 * Posts a new StartEvent on the default event bus.
 */
package app.workout;

import event.StartEvent;

public class ReadyEvents {

  public static void postReadyEvent() {
    org.greenrobot.eventbus.EventBus.getDefault().post(new StartEvent());
  }
}
