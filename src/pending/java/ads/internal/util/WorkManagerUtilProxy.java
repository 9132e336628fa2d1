/*
 * Client-side binder proxy that marshals calls into Parcels under a fixed interface descriptor and
 * sends each one with a transaction code.
 */
package ads.internal.util;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.be_2;
import com.google.android.gms.internal.ads.zd_2;

import wrapper.WrappedObject;

public final class WorkManagerUtilProxy extends zd_2 implements WorkManagerUtilService {
    WorkManagerUtilProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.util.IWorkManagerUtil");
    }

    @Override
    public final void enqueueWork(WrappedObject wrapper) {
        Parcel data = z();
        be_2.f(data, wrapper);
        // Uses transaction code 2, sent through P0 with no reply read.
        P0(2, data);
    }

    @Override
    public final boolean enqueueWorkRequest(WrappedObject wrapper, String first, String second) {
        Parcel data = z();
        be_2.f(data, wrapper);
        data.writeString(first);
        data.writeString(second);
        // Uses transaction code 1. The wrapper and the two strings are written in this order, and
        // the reply is recycled once its boolean has been read.
        Parcel reply = C0(1, data);
        boolean g = be_2.g(reply);
        reply.recycle();
        return g;
    }
}
