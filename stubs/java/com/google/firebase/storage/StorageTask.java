// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): StorageTask, base of the download and
// upload tasks. The transfer is a local file copy that runs at once when the task is made; while it runs the
// task is listed as active on its reference.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<SnapshotT> extends Task<SnapshotT> {
    private final List<OnProgressListener<? super SnapshotT>> progressListeners = new ArrayList<>();
    private SnapshotT snapshot;

    StorageTask() {
    }

    public StorageTask<SnapshotT> addOnProgressListener(OnProgressListener<? super SnapshotT> listener) {
        synchronized (progressListeners) {
            if (!isComplete()) progressListeners.add(listener);
        }
        return this;
    }

    public boolean cancel() {
        return trySetCanceled();
    }

    public boolean isInProgress() {
        return !isComplete();
    }

    public SnapshotT getSnapshot() {
        return snapshot;
    }

    /** Runs the copy; reports progress and completes this task. */
    final void run() {
        try {
            snapshot = transfer();
            List<OnProgressListener<? super SnapshotT>> listeners;
            synchronized (progressListeners) {
                listeners = new ArrayList<>(progressListeners);
            }
            for (OnProgressListener<? super SnapshotT> listener : listeners) {
                listener.onProgress(snapshot);
            }
            trySetResult(snapshot);
        } catch (StorageException e) {
            snapshot = failedSnapshot();
            trySetException(e);
        }
    }

    abstract SnapshotT transfer() throws StorageException;

    abstract SnapshotT failedSnapshot();

    abstract StorageReference reference();
}
