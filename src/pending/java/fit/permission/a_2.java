/*
 * Binds to the AppSet service: E and F return the interface descriptor and the start action, s
 * turns the connected IBinder into an interface object, and j reports 212800000, the same number h
 * passes to its availability check. g_2 creates instances through its b method.
 */
package fit.permission;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import u7.i_2;

public final class a_2
        extends v7.g_2 {
    protected a_2(Context context, Looper looper, v7.d_2 clientSettings, u7.d_2 connectionCallbacks, i_2 connectionFailedListener) {
        super(context, looper, 300, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.appset.service.START";
    }

    @Override
    protected final boolean I() {
        return true;
    }

    @Override
    public final boolean S() {
        return true;
    }

    @Override
    public final int j() {
        return 212800000;
    }

    @Override
    protected final IInterface s(IBinder iBinder) {
        // A null binder yields null; otherwise a local interface of the matching type is reused,
        // and anything else is wrapped in a new proxy around the binder.
        IInterface iInterface = null;
        if (iBinder != null) {
            iInterface = iBinder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
            iInterface = iInterface instanceof com.google.android.gms.internal.appset.b_2
                    ? (com.google.android.gms.internal.appset.b_2) iInterface
                    : new com.google.android.gms.internal.appset.b_2(iBinder);
        }
        return iInterface;
    }

    @Override
    public final s7.d_2[] v() {
        return l7.h.b;
    }
}
