/*
 * Base for sync implementations: it captures the application context when constructed and supplies
 * a default sync that reports failure.
 */
package app.sync;

import android.content.Context;

import com.zj.lib.tts.AppContext;

import kotlin.coroutines.Continuation;

public class SyncBase {
    private final Context context = AppContext.getContext();

    protected final Context getContext() {
        return this.context;
    }

    /**
     * Both arguments are ignored, and the failure result is returned directly without suspending.
     */
    public Object sync(boolean full, Continuation<? super SyncResult> continuation) {
        return SyncResult.factory.failure("请实现自己的同步逻辑");
    }
}
