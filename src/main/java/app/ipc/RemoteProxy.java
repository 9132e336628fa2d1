/*
 * Client side of a Binder interface. Subclasses build a request with newRequestParcel, which
 * writes the interface token first, then add arguments and send it through one of three transact
 * helpers. Each helper recycles the request parcel. transactForResult hands the reply to the
 * caller, who must read and recycle it. transactVoid releases its reply, and transactOneWay uses
 * none.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel transactForResult(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before the caller reads
            // results.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // The reply is released here because it will not reach the caller.
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final void transactVoid(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final void transactOneWay(int code, Parcel parcel) {
        try {
            try {
                // Flag 1 is FLAG_ONEWAY, so the call returns without waiting and no reply parcel
                // is passed.
                this.binder.transact(code, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            // Any failure, including a checked RemoteException, leaves this method unchanged even
            // though the method declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
