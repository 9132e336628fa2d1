/*
 * Resumes a suspended delete coroutine when the storage delete task fails, turning the exception
 * into a SyncResult. A StorageException with code -13010 resumes with success. Any other exception
 * resumes with a failure that carries the exception's message.
 */
package app.sync;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Result;

import com.google.firebase.storage.StorageException;

import com.google.android.gms.tasks.OnFailureListener;

final class DeleteFailureListener implements OnFailureListener {
    /**
     * The same continuation is also handed to DeleteSuccessListener, and the task invokes only one
     * of the two listeners, so it is resumed once.
     */
    final Continuation continuation;

    DeleteFailureListener(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onFailure(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "it");
        SyncResult result;
        Result.Companion companion;

        if (exception instanceof StorageException) {
            // This status code (object not found) is treated as the data already being deleted,
            // so it counts as success rather than failure.
            if (((StorageException) exception).getErrorCode() == -13010) {
                SyncLogger.instance.logInfo("user data has already deleted");
                Continuation callback = this.continuation;
                result = SyncResult.factory.success();
                companion = Result.Companion;
                // The SyncResult itself is passed as the Result value, which is how a successful
                // Kotlin Result is represented at runtime.
                callback.resumeWith(result);
                return;
            }
        }

        SyncLogger.instance.logInfo("delete user data failed");
        Continuation callback = this.continuation;
        // getMessage may return null, so the failure result can hold a null message.
        result = SyncResult.factory.failure(exception.getMessage());
        companion = Result.Companion;
        callback.resumeWith(result);
    }
}
