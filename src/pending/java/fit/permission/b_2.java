/*
 * Proxy for the AppSet interface: P0 writes the request, then the callback, into a parcel from z
 * and sends it as call code 1 through C0.
 */
package fit.permission;

import android.os.IBinder;
import android.os.Parcel;

import j8.c_2;

public final class b_2
        extends j8.a_2 {
    b_2(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.appset.internal.IAppSetService");
    }

    public final void P0(l7.d_2 request, j8.e_2 callback) {
        Parcel parcel = this.z();
        c_2.b(parcel, request);
        c_2.c(parcel, callback);
        this.C0(1, parcel);
    }
}
