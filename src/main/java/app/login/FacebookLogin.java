/*
 * FacebookLogin runs Facebook login and signs the result into Firebase. attach stores the activity
 * and callback, registers a handler on the lazily created CallbackManager, and starts login with
 * the email and public_profile read permissions. A success turns the access token into a Firebase
 * credential and passes it to SocialLogin.signInWithCredential. A cancel or an error is passed
 * straight to the result callback, if one is set.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FacebookLogin extends SocialLogin {
    /**
     * The manager is created on first access and then reused. The registration in attach and the
     * forwarding in onActivityResult must use this same instance.
     */
    private final Lazy<CallbackManager> callbackManagerLazy;
    private final List<String> permissions = CollectionsKt.listOf("email", "public_profile");

    private final CallbackManager getCallbackManager() {
        return this.callbackManagerLazy.getValue();
    }

    @Override
    public Provider getProvider() {
        return Provider.FACEBOOK;
    }

    public FacebookLogin() {
        Lazy<CallbackManager> lazy;
        lazy = LazyKt.lazy(CallbackManagerProvider.INSTANCE);
        this.callbackManagerLazy = lazy;
    }

    @Override
    public void attach(Activity activity, LoginCallback loginCallback) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.attach(activity, loginCallback);
        // The handler must be registered before logInWithReadPermissions, so the login result has
        // somewhere to go.
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                Logger.INSTANCE.logMessage("facebook login success");
                String token = result.getAccessToken().getToken();
                Intrinsics.checkExpressionValueIsNotNull(token, "result.accessToken.token");
                AuthCredential credential = FacebookAuthProvider.getCredential(token);
                Intrinsics.checkExpressionValueIsNotNull(credential, "credential");
                // From this point, the outcome reaches the result callback through
                // SocialLogin.signInWithCredential.
                signInWithCredential(credential);
            }

            @Override
            public void onCancel() {
                Logger.INSTANCE.logMessage("facebook login cancel");
                LoginCallback resultCallback = getResultCallback();
                if (resultCallback != null) {
                    resultCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Intrinsics.checkParameterIsNotNull(error, "error");
                StringBuilder sb = new StringBuilder();
                sb.append("facebook login fail with error: ");
                String message = error.getMessage();
                // An error without a message ends here in a NullPointerException, and onError is
                // not called on the result callback.
                if (message == null) {
                    Intrinsics.throwNpe();
                }
                sb.append(message);
                Logger.INSTANCE.logMessage(sb.toString());
                LoginCallback resultCallback = getResultCallback();
                if (resultCallback != null) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Facebook login error: ");
                    String message2 = error.getMessage();
                    if (message2 == null) {
                        Intrinsics.throwNpe();
                    }
                    sb2.append(message2);
                    resultCallback.onError(new LoginException(sb2.toString(), error));
                }
            }
        });
        // The activity's result must reach onActivityResult, or this callback never fires.
        LoginManager.getInstance().logInWithReadPermissions(super.getActivity(), this.permissions);
    }

    @Override
    public void logout(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Only the Facebook SDK session is logged out here; the Firebase session is left as it is.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded without filtering by request code.
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
