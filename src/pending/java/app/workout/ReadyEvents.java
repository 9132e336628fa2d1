package app.workout;

import event.StartEvent;

/**
 * Posts the start event that marks the end of the ready phase.
 */
public class ReadyEvents {

  public static void postReadyEvent() {
    cj.c_2.c().l(new StartEvent());
  }
}
