// Stand-in for Google Play services base (com.google.android.gms:play-services-base): api.PendingResult
// (GoogleApiClient era). The stand-in results are ready at once.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {
    public abstract R await();

    public abstract R await(long time, TimeUnit unit);

    public static <R extends Result> PendingResult<R> of(final R result) {
        return new PendingResult<R>() {
            @Override
            public R await() {
                return result;
            }

            @Override
            public R await(long time, TimeUnit unit) {
                // Timeout ignored; the real one can expire.
                return result;
            }
        };
    }
}
