/*
 * Stores a phase code in a static field; getStateName maps 0, 1 and 2 to names and any other code
 * to empty text.
 */
package app.workout;

public final class WorkoutState {

  private static int state;
  public static final WorkoutState INSTANCE = new WorkoutState();

  private WorkoutState() {
  }

   public final void setState(int type) {
        state = type;
   }

  public final String getStateName() {
      switch(state) {
          case 0: return "ready";
          case 1: return "exe";
          case 2: return "rest";
          default:
              return "";
      }
  }
}
