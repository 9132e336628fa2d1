/*
 * Declares an empty abstract subclass of the Play services Task, typed by its result.
 */
package task;

import com.google.android.gms.tasks.Task;

public abstract class StateTask<StateT> extends Task<StateT> {

}
