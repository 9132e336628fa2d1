/*
 * Declares an empty abstract generic subclass that adds nothing to StateTask.
 */
package task;

public abstract class AbstractStateTask<StateT> extends StateTask<StateT> {

}
