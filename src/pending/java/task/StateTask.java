package task;

import x8.l_2;

/**
 * Adds nothing to its parent; it only fixes the state type parameter.
 */
public abstract class StateTask<StateT> extends l_2<StateT> {

}
