/*
 * Factory that h places in its AppSet.API object; b casts options to the no-options type, so an
 * options object of another type throws ClassCastException, then builds a new a_2 from the
 * context, looper, settings and both listeners.
 */
package fit.permission;

import android.content.Context;
import android.os.Looper;

import u7.i_2;

final class g_2
        extends com.google.android.gms.common.api.a_2.a_3 {
    /**
     * Build an AppSet service client instance
     *
     * @return new instance of the client
     */
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(Context context, Looper looper, v7.d_2 clientSettings, Object options, u7.d_2 connectionCallbacks, i_2 connectionFailedListener) {
        com.google.android.gms.common.api.a_2.d_2.c_2 apiOptions = (com.google.android.gms.common.api.a_2.d_2.c_2) options;
        return new a_2(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
