/*
 * Drives Google Sign-In for Fitness from one Activity and reports results as integer status codes:
 * 0 signed in, 1 sign-in failed, 2 disconnected, 3 disconnect failed. signIn reports 0 at once
 * when the last account already holds the requested permissions; otherwise it requests them with
 * code 3 and finishes in onActivityResult. handleStatus runs showStatusMessage for preference
 * updates, toasts, sync and logging, then posts the code to the static statusEvent, which every
 * instance shares. disconnect and revokeAccess both sign out: disconnect reports through the
 * toast-free handleDisconnect, revokeAccess through handleStatus.
 */
package app.googlefit;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import analytics.EventTracker;

public final class GoogleFitManager {
    /**
     * Static helper that resolves which FitnessOptions to request and checks whether they are
     * already granted.
     */
    public static final GoogleFitManager.SignInHelper companion = new GoogleFitManager.SignInHelper((kotlin.jvm.internal.DefaultConstructorMarker) null);
    private final Activity activity;

    /**
     * Gates every toast in showStatusMessage and is shared by all instances because it is static.
     */
    private static boolean toastEnabled = true;

    /**
     * One status stream for all instances. postValue lets sign-out callbacks publish from any
     * thread, and it ends in setValue on the main thread, so the pending flag of SingleLiveEvent
     * is raised and the code is delivered once.
     */
    private static final SingleLiveEvent<Integer> statusEvent = new SingleLiveEvent<>();
    /**
     * Built by FitOptionsFactory on the first getValue and reused afterwards.
     */
    private static final kotlin.Lazy fitOptions$delegate = kotlin.LazyKt.lazy(FitOptionsFactory.INSTANCE);


    /**
     * constructor injection
     */
    public GoogleFitManager(@NonNull Activity activity) {
        super();
        this.activity = activity;
    }

    public static final kotlin.Lazy getFitOptions() {
        return fitOptions$delegate;
    }

    public static final SingleLiveEvent getStatusEvent() {
        return statusEvent;
    }

    /**
     * Only request code 3 is handled, the same code signIn passes to requestPermissions; other
     * results are ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 3) {
            try {
                // Anything but RESULT_OK, including cancel, counts as failure.
                if (resultCode == Activity.RESULT_OK) {
                    this.handleStatus(0);
                } else {
                    this.handleStatus(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Alias that forwards unchanged to onActivityResult.
     */
    public final void handleActivityResult(int requestCode, int resultCode) {
        onActivityResult(requestCode, resultCode);
    }

    /**
     * Silent sign-out: results go to handleDisconnect, which updates prefs and logs but shows no
     * toast, and the code is posted directly rather than through handleStatus.
     */
    public final void disconnect() {
        try {
            // With no signed-in account there is nothing to sign out, so the flags are cleared and
            // status 2 is reported at once.
            if (GoogleSignIn.getLastSignedInAccount(this.activity) != null) {
                GoogleSignIn.getClient(this.activity, (new GoogleSignInOptions.Builder()).build()).signOut()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public final void onSuccess(Void it) {
                                // Prefs are cleared before the code is posted, so observers that
                                // read FitPrefs see the disconnected state.
                                GoogleFitManager.onDisconnectResult(GoogleFitManager.this, 2);
                                GoogleFitManager.getStatusEvent().postValue(2);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception it) {
                        GoogleFitManager.onDisconnectResult(GoogleFitManager.this, 3);
                        GoogleFitManager.getStatusEvent().postValue(3);
                    }
                });
            } else {
                this.handleDisconnect(2);
                statusEvent.postValue(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous failure is only logged; no status code is posted in this case.
            EventTracker.logEvent(this.activity, "Google Fit", "同步-断开失败 501 " + e);
        }

    }

    /**
     * Static bridges that let the anonymous task listeners reach the private handlers of the
     * enclosing instance.
     */
    public static final void onSignInResult(GoogleFitManager manager, int status) {
        manager.handleStatus(status);
    }

    public static final void onDisconnectResult(GoogleFitManager manager, int status) {
        manager.handleDisconnect(status);
    }

    /**
     * showStatusMessage writes the preferences first; because apply updates memory at once and the
     * post is delivered later, observers reading FitPrefs get the new flags.
     */
    private final void handleStatus(int status) {
        showStatusMessage(status);
        statusEvent.postValue(status);
    }

    /**
     * Only codes 2 and 3 do anything; any other code returns without effect.
     */
    private final void handleDisconnect(int status) {
        switch(status) {
            case 2:
                try {
                    // Same flag reset as status 2 in showStatusMessage, but without a toast.
                    FitPrefs.setAuthed(this.activity, false);
                    FitPrefs.setOptionEnabled(this.activity, false);
                    EventTracker.logEvent(this.activity, "Google Fit", "静默断开成功");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                try {
                    EventTracker.logEvent(this.activity, "Google Fit", "静默断开失败");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
        }
    }

    /**
     * The options come from getSignInAccount, so a configured sync option set takes precedence
     * over the default one.
     */
    public final void signIn() {
        EventTracker.logEvent(this.activity, "Google Fit", "开始登陆");
        GoogleFitManager.SignInHelper helper = companion;
        FitnessOptions options = helper.getSignInAccount();
        if(!GoogleFitManager.SignInHelper.checkSignIn(helper, this.activity, options)) {
            // 请求授权, 结果在 onActivityResult 中以请求码 3 处理
            Activity activity = this.activity;
            GoogleSignIn.requestPermissions(activity, 3, GoogleSignIn.getLastSignedInAccount(activity), options);

        } else {
            this.handleStatus(0);
        }

    }

    public final void connect() {
        signIn();
    }

    /**
     * Uses the same sign-out as disconnect, but results go through handleStatus, so the user sees
     * a toast and the code is posted from there.
     */
    public final void revokeAccess() {
        try {
            if (GoogleSignIn.getLastSignedInAccount(this.activity) != null) {
                GoogleSignIn.getClient(this.activity, (new GoogleSignInOptions.Builder()).build()).signOut().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public final void onSuccess(Void it) {
                        GoogleFitManager.onSignInResult(GoogleFitManager.this, 2);
                    }

                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception it) {
                        GoogleFitManager.onSignInResult(GoogleFitManager.this, 3);
                    }
                });
            } else {
                // No account to sign out is treated as a successful disconnect (status 2).
                this.handleStatus(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.logEvent(this.activity, "Google Fit", "同步-断开失败 501 " + e);
        }

    }

    /**
     * Applies the side effects of a status code. For example, 0 sets both flags to true, shows the
     * success toast, starts a workout sync and logs the event. Each case catches its own
     * exceptions, so a failing toast or log never reaches the caller. Codes outside 0 to 3 do
     * nothing.
     */
    public final void showStatusMessage(int status) {
        switch(status) {
            case 0:
                try {
                    FitPrefs.setAuthed(this.activity, true);
                    FitPrefs.setOptionEnabled(this.activity, true);
                    if (toastEnabled) {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(FitStrings.loginSucceeded), Toast.LENGTH_SHORT).show();
                    }

                    // Sync starts only after both flags are set to true.
                    GoogleFitDataManager.INSTANCE.syncWorkouts(this.activity, null);
                    EventTracker.logEvent(this.activity, "Google Fit", "登陆成功");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    if (toastEnabled) {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(FitStrings.loginFailed),Toast.LENGTH_SHORT).show();
                    }

                    EventTracker.logEvent(this.activity, "Google Fit", "登陆失败");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            case 2:
                try {
                    Activity activity = this.activity;
                    // Clears both flags, so isAuthed and isOptionEnabled read false afterwards.
                    FitPrefs.setAuthed(activity, false);
                    FitPrefs.setOptionEnabled(activity, false);
                    if (toastEnabled) {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(FitStrings.disconnectSucceeded), Toast.LENGTH_SHORT).show();
                    }

                    EventTracker.logEvent(this.activity, "Google Fit", "断开成功");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                try {
                    EventTracker.logEvent(this.activity, "Google Fit", "断开失败");
                    if (toastEnabled) {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(FitStrings.disconnectFailed), Toast.LENGTH_SHORT).show();
                    }

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }

    }

    /**
     * Resolves FitnessOptions and checks permissions; it is reached through the static companion
     * field.
     */
    public static final class SignInHelper {

        private SignInHelper() {
        }

        /**
         * Returns the shared statusEvent typed as read-only LiveData.
         */
        public final LiveData<Integer> statusLiveData() {
            return GoogleFitManager.getStatusEvent();
        }

        public final LiveData<Integer> getStatusLiveData() {
            return statusLiveData();
        }

        public final FitnessOptions getFitOptions() {
            return defaultOptions();
        }

        /**
         * Reading getValue forces the lazy build on first use; later calls return the same options
         * object.
         */
        private final FitnessOptions defaultOptions() {
            kotlin.Lazy options$delegate = GoogleFitManager.getFitOptions();
            GoogleFitManager.SignInHelper helper = GoogleFitManager.companion;
            return (FitnessOptions)options$delegate.getValue();
        }

        /**
         * Prefers the options from GoogleFitDataManager.getSyncOptions and falls back to the
         * lazily built defaults when that returns null.
         */
        public final FitnessOptions getSignInAccount() {
            FitnessOptions options = GoogleFitDataManager.getSyncOptions();
            return options != null ? options : this.defaultOptions();
        }

        /**
         * Any exception while checking permissions is logged with code 520 and reported as not
         * signed in, which makes signIn fall through to a permission request.
         */
        private final boolean isSignedIn(Context context, FitnessOptions options) {
            boolean isSignedIn = false;
            try {
                isSignedIn = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), options);
            } catch (Exception e) {
                e.printStackTrace();
                EventTracker.logEvent(context, "Google Fit", "同步-登录失败 520 " + e);
            }
            return isSignedIn;
        }

        public static final boolean checkSignIn(SignInHelper helper, Context context, FitnessOptions options) {
            return helper.isSignedIn(context, options);
        }

        public SignInHelper(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
