/*
 * Runs a social sign-in through Firebase and handles sign-out, keeping the state of one sign-in in
 * static fields. signIn stores the caller's callback, creates a Google or Facebook provider and
 * attaches it with authListener. The provider then reports cancel, success or error to
 * authListener, which passes the outcome to the caller, records analytics and calls reset. The
 * progress dialog opens straight away for Google, or when the provider runs DismissAction for
 * Facebook. The host must pass activity results to onActivityResult, and a new signIn replaces the
 * state of the one before it.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import androidx.core.lg.LoginSp;
import analytics.EventTracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LoginManager2 {

    public static final LoginManager2 INSTANCE = new LoginManager2();

    /**
     * The caller's callback for the sign-in in progress; it may be null, and reset clears it after
     * any outcome.
     */
    private static LoginCallback loginCallback;
    /**
     * The provider from the latest signIn. reset detaches it but keeps the reference, so logEvent
     * and onActivityResult still reach it afterwards.
     */
    private static SocialLogin currentProvider;
    /**
     * The one dialog this class tracks; displayProgress dismisses any earlier dialog before it
     * stores a new one.
     */
    private static ProgressDialog progressDialog;

    private LoginManager2() {}

    /**
     * The listener that every provider gets. Each branch tells the caller first, then calls reset,
     * so the dialog is closed and the callback cleared whatever the outcome.
     */
    private static final LoginCallback authListener =
            new LoginCallback() {

                @Override
                public void onCancel() {
                    LoginCallback loginCallback2 = LoginManager2.loginCallback;
                    if (loginCallback2 != null) {
                        loginCallback2.onCancel();
                    }
                    LoginManager2.INSTANCE.reset();
                }

                @Override
                public void onSuccess(FirebaseUser user) {
                    Intrinsics.checkNotNullParameter(user, "user");
                    LoginCallback loginCallback2 = LoginManager2.loginCallback;
                    if (loginCallback2 != null) {
                        loginCallback2.onSuccess(user);
                    }
                    SocialLogin currentProvider2 = LoginManager2.currentProvider;
                    // The provider's activity may be null here; it is passed to the tracker as it
                    // is.
                    EventTracker.trackEvent(currentProvider2 != null ? currentProvider2.getActivity() : null, "login_success", "");
                    LoginManager2.INSTANCE.reset();
                }

                @Override
                public void onError(Exception e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    LoginCallback loginCallback2 = LoginManager2.loginCallback;
                    if (loginCallback2 != null) {
                        loginCallback2.onError(e);
                    }
                    // Only LoginException errors are logged, for example as "class
                    // app.login.LoginException" followed by a space and the message. Other
                    // exceptions reach the caller but are not logged.
                    if (e instanceof LoginException) {
                        LoginManager2.INSTANCE.logEvent("login_error", String.valueOf(e.getClass()) + ' ' + e.getMessage());
                    }
                    LoginManager2.INSTANCE.reset();
                }
            };

    public static final void showProgress(LoginManager2 manager) {
        manager.displayProgress();
    }

    /**
     * Any value other than FACEBOOK, GOOGLE included, gives a GoogleLogin.
     */
    private final SocialLogin createProvider(Provider type) {
        return (SocialLogin)(type == Provider.FACEBOOK ? new FacebookLogin() : new GoogleLogin());
    }

    private final void dismissProgress() {
        try {
            if (progressDialog != null) {
                ProgressDialog progressDialog2 = progressDialog;
                if (progressDialog2 == null) {
                    Intrinsics.throwNpe();
                }
                // A dialog that exists but is not showing stays referenced. Any exception from
                // dismiss is printed and swallowed, so reset still goes on.
                if (progressDialog2.isShowing()) {
                    ProgressDialog progressDialog3 = progressDialog;
                    if (progressDialog3 != null) {
                        progressDialog3.dismiss();
                    }
                    this.progressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The provider is detached after the dialog is closed and the callback cleared.
     */
    private final void reset() {
        dismissProgress();
        loginCallback = null;
        SocialLogin currentProvider2 = currentProvider;
        if (currentProvider2 != null) {
            currentProvider2.detach();
        }
    }

    /**
     * Does nothing until a provider with an activity exists. The dialog is cancelable, so the user
     * can close it by going back.
     */
    private final void displayProgress() {
        ProgressDialog progressDialog2 = null;
        Activity currentActivity = currentProvider != null ? currentProvider.getActivity() : null;
        if (currentActivity != null) {
            dismissProgress();
            progressDialog2 = ProgressDialog.show(currentActivity, null, currentActivity.getString(LoginStrings.loginProgressMessage));
            progressDialog = progressDialog2;
            if (progressDialog != null) {
                progressDialog.setCancelable(true);
            }
        }
    }

    public final void signIn(Activity activity, Provider type, LoginCallback callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(type, "type");

        loginCallback = callback;
        currentProvider = createProvider(type);
        if (currentProvider != null) {
            currentProvider.attach(activity, authListener);
        }
        logEvent("login_start", "");

        // Google shows progress at once. Other providers get DismissAction, which shows it only
        // when the provider invokes its completion block.
        if (type == Provider.GOOGLE) {
            displayProgress();
        } else if (currentProvider != null) {
            currentProvider.setCompletionBlock(DismissAction.INSTANCE);
        }
    }

    public final void signOut(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        FirebaseUser currentUser = null;
        FirebaseAuth authInstance = AuthHelpersKt.getAuthInstance();
        if (authInstance != null) {
            currentUser = authInstance.getCurrentUser();
        }

        if (currentUser != null) {
            // Every provider entry is checked. Each "google.com" or "facebook.com" entry logs out
            // through a new provider instance, and duplicate entries log out more than once.
            List<? extends UserInfo> providerData = currentUser.getProviderData();
            if (providerData != null) {
                Iterator<? extends UserInfo> providers = providerData.iterator();
                while (providers.hasNext()) {
                    UserInfo userInfo = providers.next();
                    if (Intrinsics.areEqual(userInfo != null ? userInfo.getProviderId() : null, "google.com")) {
                        INSTANCE.createProvider(Provider.GOOGLE).logout(context);
                    }

                    if (Intrinsics.areEqual(userInfo != null ? userInfo.getProviderId() : null, "facebook.com")) {
                        INSTANCE.createProvider(Provider.FACEBOOK).logout(context);
                    }
                }
            }
        }

        // Firebase sign-out and clearing LoginSp happen even when there is no user or no auth
        // instance.
        FirebaseAuth instance = AuthHelpersKt.getAuthInstance();
        if (instance != null) {
            instance.signOut();
        }
        LoginSp.INSTANCE.clear();
    }

    public final void logEvent(String title, String detail){
        Activity activity = currentProvider != null ? currentProvider.getActivity() : null;
        // The detail is prefixed with the provider, so logEvent("login_start", "") sends the
        // provider followed by ", ". With no provider the prefix is the text "null".
        EventTracker.trackEvent(activity, title, (currentProvider != null ? currentProvider.getProvider() : null) + ", " + detail);
    }

    /**
     * Results that arrive with no provider are dropped.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentProvider != null) {
            currentProvider.onActivityResult(requestCode, resultCode, data);
        }
    }


}
