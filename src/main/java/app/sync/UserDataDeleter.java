/*
 * Deletes the user's remote backup in Firebase Storage as a suspending operation. deleteUserData
 * forwards to deleteUserDataInternal, which wraps the caller's continuation in a SafeContinuation.
 * It fails at once when no network is connected; otherwise it starts the storage delete with
 * listeners that resume the continuation later. Any exception thrown while starting resumes with a
 * failure carrying its message.
 */
package app.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.zj.lib.tts.AppContext;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.login.AuthHelpersKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.Result;

public final class UserDataDeleter {
    private final Context context = AppContext.getContext();

    final Object deleteUserDataInternal(Continuation<? super SyncResult> completion) {
        // SafeContinuation can be resumed either inside this call or later from a listener, and
        // getOrThrow below tells which of these happened.
        final SafeContinuation it = new SafeContinuation(IntrinsicsKt.intercepted(completion));

        try {
            if (!this.isNetworkAvailable()) {
                SyncResult result = SyncResult.factory.failure("no network");
                Result.Companion companion = Result.Companion;
                it.resumeWith(result);
            } else {
                SyncLogger logger = SyncLogger.instance;
                Thread thread = Thread.currentThread();
                Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                logger.logInfo("start delete user data: " + thread.getName());
                FirebaseStorage storage = FirebaseStorage.getInstance();
                Intrinsics.checkNotNullExpressionValue(storage, "FirebaseStorage.getInstance()");
                // The child path comes from the login helper and is resolved against the storage
                // root.
                StorageReference ref = storage.getReference().child(AuthHelpersKt.getRemoteBackupPath());
                Intrinsics.checkNotNullExpressionValue(ref, "FirebaseStorage.getInsta\u2026ePath()\n                )");
                // The delete runs asynchronously, and exactly one of the two listeners resumes the
                // continuation when the task finishes.
                ref.delete().addOnSuccessListener(new DeleteSuccessListener<>(it)).addOnFailureListener(new DeleteFailureListener(it));
            }
        } catch (Exception e) {
            e.printStackTrace();
            SyncResult result = SyncResult.factory.failure(e.getMessage());
            Result.Companion companion = Result.Companion;
            it.resumeWith(result);
        }

        // If a resume already happened (no network, or an exception), this returns that
        // SyncResult. Otherwise it returns COROUTINE_SUSPENDED, and the caller continues when a
        // listener fires.
        Object value = it.getOrThrow();
        if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completion);
        }

        return value;
    }

    private boolean isNetworkAvailable() {
        // A missing service, a service that is not a ConnectivityManager, or no active network all
        // count as offline.
        Object systemService = this.context.getSystemService("connectivity");
        boolean connected = false;
        if (systemService instanceof ConnectivityManager) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) systemService).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                connected = activeNetworkInfo.isConnected();
            }
        }
        return connected;
    }

    public final Object deleteUserData(Continuation<? super SyncResult> completion) {
        return this.deleteUserDataInternal(completion);
    }
}
