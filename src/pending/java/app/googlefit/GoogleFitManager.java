package app.googlefit;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import tracking.EventTracker;

public final class GoogleFitManager {
    /**
     * Shared helper instance; the marker argument only selects the public constructor.
     */
    public static final GoogleFitManager.SignInHelper companion = new GoogleFitManager.SignInHelper((ii.g_2) null);
    private final Activity activity;

    /**
     * Static, so it affects every instance and toasts from all of them.
     */
    private static boolean toastEnabled = true;

    /**
     * Shared by all instances. Status codes: 0 sign-in ok, 1 sign-in failed, 2 disconnect ok, 3
     * disconnect failed.
     */
    private static final SingleLiveEvent<Integer> statusEvent = new SingleLiveEvent<>();
    /**
     * Default options are built once by FitOptionsFactory on first use.
     */
    private static final vh.h fitOptions$delegate = vh.i_2.a(FitOptionsFactory.INSTANCE);


    /**
     * constructor injection
     */
    public GoogleFitManager(@NonNull Activity activity) {
        super();
        this.activity = activity;
    }

    public static final vh.h getFitOptions() {
        return fitOptions$delegate;
    }

    public static final SingleLiveEvent getStatusEvent() {
        return statusEvent;
    }

    public final void onActivityResult(int requestCode, int resultCode) {
        // 3 is the request code passed to requestPermissions in signIn; other codes are ignored.
        if (requestCode == 3) {
            try {
                // -1 is Activity.RESULT_OK; anything else, including cancel, counts as failure.
                if (resultCode == -1) {
                    this.handleStatus(0);
                } else {
                    this.handleStatus(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void disconnect() {
        try {
            if (GoogleSignIn.getLastSignedInAccount(this.activity) != null) {
                // Signs out the client; the callbacks below report 2 on success and 3 on failure.
                GoogleSignIn.getClient(this.activity, (new GoogleSignInOptions.Builder()).build()).u()
                        .i(new x8.h<Void>() {
                            @Override
                            public final void a(Void it) {
                                // Unlike revokeAccess, this path only clears prefs and logs, with
                                // no toast, then posts the status.
                                GoogleFitManager.onDisconnectResult(GoogleFitManager.this, 2);
                                GoogleFitManager.getStatusEvent().j(2);
                            }
                        }).g(new x8.g_2() {
                    @Override
                    public final void e(Exception it) {
                        GoogleFitManager.onDisconnectResult(GoogleFitManager.this, 3);
                        GoogleFitManager.getStatusEvent().j(3);
                    }
                });
            } else {
                // No account means nothing to sign out, so it is treated as a successful
                // disconnect.
                this.handleDisconnect(2);
                statusEvent.j(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.logEvent(this.activity, "Google Fit", "同步-断开失败 501 " + e);
        }

    }

    public static final void onSignInResult(GoogleFitManager manager, int status) {
        manager.handleStatus(status);
    }

    public static final void onDisconnectResult(GoogleFitManager manager, int status) {
        manager.handleDisconnect(status);
    }

    private final void handleStatus(int status) {
        showStatusMessage(status);
        statusEvent.j(status);
    }

    private final void handleDisconnect(int status) {
        // Codes other than 2 and 3 do nothing.
        switch(status) {
            case 2:
                try {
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

    public final void signIn() {
        EventTracker.logEvent(this.activity, "Google Fit", "开始登陆");
        GoogleFitManager.SignInHelper helper = companion;
        e8.d_2 options = helper.getSignInAccount();
        // Requests permissions only when the account lacks them; otherwise it reports success at
        // once.
        if(!GoogleFitManager.SignInHelper.checkSignIn(helper, this.activity, options)) {
            // 请求授权, 结果在 onActivityResult 中以请求码 3 处理
            Activity activity = this.activity;
            GoogleSignIn.requestPermissions(activity, 3, GoogleSignIn.getLastSignedInAccount(activity), options);

        } else {
            this.handleStatus(0);
        }

    }

    public final void revokeAccess() {
        try {
            // Despite its name, this signs out; success and failure go through handleStatus, which
            // toasts and posts.
            if (GoogleSignIn.getLastSignedInAccount(this.activity) != null) {
                GoogleSignIn.getClient(this.activity, (new GoogleSignInOptions.Builder()).build()).u().i(new x8.h<Void>() {
                    @Override
                    public final void a(Void it) {
                        GoogleFitManager.onSignInResult(GoogleFitManager.this, 2);
                    }

                }).g(new x8.g_2() {
                    @Override
                    public final void e(Exception it) {
                        GoogleFitManager.onSignInResult(GoogleFitManager.this, 3);
                    }
                });
            } else {
                this.handleStatus(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.logEvent(this.activity, "Google Fit", "同步-断开失败 501 " + e);
        }

    }

    /**
     * Besides messaging, code 0 marks Fit as authorised, enables it and starts a workout sync;
     * code 2 clears both flags.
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

                    // Mask 2 makes the second argument use its default value.
                    GoogleFitDataManager.syncWorkouts$default(GoogleFitDataManager.INSTANCE, this.activity, null, 2, null);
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

    public static final class SignInHelper {

        private SignInHelper() {
        }

        public final LiveData<Integer> statusLiveData() {
            return GoogleFitManager.getStatusEvent();
        }

        /**
         * Reads the lazily built default options; the helper local is unused.
         */
        private final e8.d_2 defaultOptions() {
            vh.h options$delegate = GoogleFitManager.getFitOptions();
            GoogleFitManager.SignInHelper helper = GoogleFitManager.companion;
            return (e8.d_2)options$delegate.getValue();
        }

        public final e8.d_2 getSignInAccount() {
            e8.d_2 options = GoogleFitDataManager.getSyncOptions();
            // Sync options are preferred; the defaults are used only when there are none.
            return options != null ? options : this.defaultOptions();
        }

        /**
         * Any exception counts as not signed in and is logged.
         */
        private final boolean isSignedIn(Context context, e8.d_2 options) {
            boolean isSignedIn = false;
            try {
                isSignedIn = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), options);
            } catch (Exception e) {
                e.printStackTrace();
                EventTracker.logEvent(context, "Google Fit", "同步-登录失败 520 " + e);
            }
            return isSignedIn;
        }

        public static final boolean checkSignIn(SignInHelper helper, Context context, e8.d_2 options) {
            return helper.isSignedIn(context, options);
        }

        public SignInHelper(ii.g_2 marker) {
            this();
        }
    }
}
