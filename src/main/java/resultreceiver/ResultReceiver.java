/*
 * Parcelable result callback that can be passed to another process. Writing it to a parcel lazily
 * creates one ReceiverStub and writes its binder. Reading it back wraps that binder through
 * IResultReceiver.Stub.asInterface. Results that reach the stub go to onReceiveResult, posted
 * through handler when one is set and otherwise run on the calling thread.
 */
package resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel p) {
            return new ResultReceiver(p);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final Handler handler;
    IResultReceiver binder;
    final boolean isLocal;

    class ReceiverStub extends IResultReceiver.Stub {
        ReceiverStub() {
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // When handler is set, delivery is queued on the handler's thread rather than run on
            // the thread that made the binder call.
            if (ResultReceiver.this.handler != null) {
                ResultReceiver.this.handler.post(new DeliverRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    class DeliverRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        DeliverRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    // Subclasses override this, and the default ignores results.
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writes share a single stub, so every parcelled copy reaches
        // the same receiver.
        synchronized (this) {
            if (this.binder == null) {
                this.binder = new ReceiverStub();
            }
            out.writeStrongBinder(this.binder.asBinder());
        }
    }

    // A receiver read from a parcel has no handler and is not local. Its binder is a Proxy to the
    // remote stub, or the original stub when both ends are in one process.
    ResultReceiver(Parcel in) {
        this.isLocal = false;
        this.handler = null;
        this.binder = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }
}
