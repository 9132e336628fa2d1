/*
 * Shared, stateless listener on the Google sign-out task that only logs success. The TResult type
 * parameter is not used.
 */
package app.login;

import com.google.android.gms.tasks.OnSuccessListener;

final class LogoutSuccessListener<TResult> implements OnSuccessListener<Void> {
    public static final LogoutSuccessListener INSTANCE = new LogoutSuccessListener();

    LogoutSuccessListener() {
    }

    @Override
    public final void onSuccess(Void result) {
        Logger.INSTANCE.logMessage("google logout success");
    }
}
