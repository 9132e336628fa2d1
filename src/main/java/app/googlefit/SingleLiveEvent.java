/*
 * MutableLiveData that delivers each value at most once. setValue raises the pending flag, and the
 * wrapping observer clears it with compareAndSet before forwarding. When several observers are
 * registered, only the first one to clear the flag receives the value, which is why registering
 * another observer while one is active logs a warning.
 */
package app.googlefit;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent<T> extends androidx.lifecycle.MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull androidx.lifecycle.LifecycleOwner owner, @NonNull final androidx.lifecycle.Observer<? super T> observer) {
        if (this.hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // 每个新值只分发一次
        super.observe(owner, new androidx.lifecycle.Observer<T>() {
            @Override
            public final void onChanged(T t) {
                // When a restarted lifecycle replays the latest value, the flag is already false,
                // so the replay is dropped.
                if (getPendingFlag(SingleLiveEvent.this).compareAndSet(true, false)) {
                    observer.onChanged(t);
                }

            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        this.pending.set(true);
        super.setValue(t);
    }

    /**
     * Static accessor that the anonymous observer uses to reach the pending flag.
     */
    public static final AtomicBoolean getPendingFlag(SingleLiveEvent event) {
        return event.pending;
    }
}
