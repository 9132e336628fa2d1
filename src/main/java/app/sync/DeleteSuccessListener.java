/*
 * Resumes the waiting delete coroutine with a success SyncResult once the storage delete task
 * completes. It shares its continuation with DeleteFailureListener.
 */
package app.sync;

import kotlin.coroutines.Continuation;

import kotlin.Result;

import com.google.android.gms.tasks.OnSuccessListener;

final class DeleteSuccessListener<TResult> implements OnSuccessListener<Void> {
    final Continuation continuation;

    DeleteSuccessListener(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onSuccess(Void it) {
        SyncLogger.instance.logInfo("delete user data success");
        Continuation callback = this.continuation;
        SyncResult result = SyncResult.factory.success();
        Result.Companion companion = Result.Companion;
        // The bare SyncResult stands for a successful Result value.
        callback.resumeWith(result);
    }
}
