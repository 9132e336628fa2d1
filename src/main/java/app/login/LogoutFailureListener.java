/*
 * Shared, stateless listener on the Google sign-out task. A failure is logged as an error with the
 * exception message. Nothing else is told about the failure.
 */
package app.login;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

final class LogoutFailureListener implements OnFailureListener {
    public static final LogoutFailureListener INSTANCE = new LogoutFailureListener();

    LogoutFailureListener() {
    }

    @Override
    public final void onFailure(Exception e) {
        Intrinsics.checkParameterIsNotNull(e, "it");
        Logger logger = Logger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("google logout fail ").append(e.getMessage());
        logger.logError(sb.toString());
    }
}
