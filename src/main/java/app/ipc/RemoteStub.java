/*
 * Server side of a Binder interface. It registers itself under a descriptor, checks the token on
 * ordinary calls and routes each call to dispatchTransaction, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** AIDL-style Binder stub. */
public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0xFFFFFF are system transactions that Binder handles itself; any it does not
        // handle still fall through to dispatchTransaction.
        if (code > 0xFFFFFF) {
            if (super.onTransact(code, data, reply, flags)) return true;
        } else {
            // Calls in the user range must begin with this interface's token, and enforceInterface
            // throws when the token does not match.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // The base version throws NullPointerException, so a subclass has to override it.
        throw null;
    }
}
