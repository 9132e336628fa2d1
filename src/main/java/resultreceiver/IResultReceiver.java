/*
 * Binder interface that delivers an int result code and an optional Bundle across processes under
 * one fixed descriptor. Stub is the receiving side: it attaches itself under the descriptor and
 * turns transaction 1 into onReceiveResult. Proxy is the sending side, writing the same layout and
 * sending it one-way. asInterface returns a same-process implementation directly and wraps any
 * other binder in a Proxy.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void onReceiveResult(int i, Bundle bundle);

    public static abstract class Stub extends Binder implements IResultReceiver {
        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached under the same descriptor, which avoids a parcel round trip.
            IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iin == null || !(iin instanceof IResultReceiver)) {
                return new Proxy(obj);
            }
            return (IResultReceiver) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, which the code answers by writing
                // the descriptor into the reply.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            // The read order must match Proxy's writes: first the result code, then a flag int,
            // where a nonzero flag means a Bundle follows and zero yields a null Bundle.
            onReceiveResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            return true;
        }

        public Stub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote2) {
                this.remote = remote2;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // Sends the result as a one-way transaction to the remote stub.
            @Override
            public void onReceiveResult(int i, Bundle bundle) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(i);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // No reply parcel is needed because the caller does not wait. A
                    // RemoteException is printed and dropped, and the finally block recycles the
                    // parcel in every case.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
