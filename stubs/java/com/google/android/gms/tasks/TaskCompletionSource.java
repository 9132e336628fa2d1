// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): TaskCompletionSource,
// the producer side of a Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final SourceTask<TResult> task = new SourceTask<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result);
    }

    public void setException(Exception e) {
        if (!task.fail(e)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetException(Exception e) {
        return task.fail(e);
    }

    private static final class SourceTask<T> extends Task<T> {
        boolean complete(T result) {
            return trySetResult(result);
        }

        boolean fail(Exception e) {
            return trySetException(e);
        }
    }
}
