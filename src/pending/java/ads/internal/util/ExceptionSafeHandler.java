/*
 * Wraps i33's message handling so that failures reach the AdRuntime error reporter.
 */
package ads.internal.util;

import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.ads.i33;

import runtime.AdRuntime;

public final class ExceptionSafeHandler extends i33 {
    public ExceptionSafeHandler(Looper looper) {
        super(looper);
    }

    protected final void a(Message msg) {
        // Any Throwable is passed, along with the reporter's context, to AdUtils.recordThrowable
        // and then rethrown, so the caller still sees the failure.
        try {
            super.a(msg);
        } catch (Throwable th) {
            AdRuntime.getUtils();
            AdUtils.recordThrowable(AdRuntime.getErrorReporter().getContext(), th);
            throw th;
        }
    }

    public final void handleMessage(Message msg) {
        // Exceptions are reported under a fixed label and swallowed. Errors are not caught here
        // and propagate.
        try {
            super.handleMessage(msg);
        } catch (Exception e) {
            AdRuntime.getErrorReporter().reportException(e, "AdMobHandler.handleMessage");
        }
    }
}
