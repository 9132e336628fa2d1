/*
 * SocialLogin is the base for provider logins. attach stores the activity and callback. The
 * subclass runs its provider flow and then calls signInWithCredential. That method checks for an
 * activity, a network connection and an auth instance, runs the optional completion block, and
 * signs into Firebase. On success it caches the avatar URL and the provider name in LoginSp before
 * calling onSuccess. detach clears the activity and callback, but the completion block is kept.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.lg.LoginSp;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import com.zaldadex.workout.commonutils.io.NetworkException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.zj.lib.tts.NetworkUtils;

import java.util.Iterator;

public abstract class SocialLogin {

    /**
     * Null before attach and after detach. signInWithCredential then reports "context is null".
     */
    private Activity activity;

    /**
     * Invoked only after the activity and network checks pass, just before the auth instance is
     * fetched. It may run even when the auth lookup then fails.
     */
    private Function0<Unit> completionBlock;

    private LoginCallback resultCallback;

    /**
     * No photo stores "". For Facebook, "?height=300&timestamp=<current millis>" is appended to
     * the user photo URL. For other providers, the photo of the first google.com provider entry is
     * used, and every "s96-c" is replaced by "s300-c", so ".../s96-c/photo.jpg" becomes
     * ".../s300-c/photo.jpg".
     */
    private final void cacheAvatar(Activity activity, FirebaseUser firebaseUser) {
        String avatar = "";
        String cachedAvatar;
        if (firebaseUser.getPhotoUrl() == null) {
            cachedAvatar = avatar;
        } else {
            avatar = String.valueOf(firebaseUser.getPhotoUrl());
            if (getProvider() != Provider.FACEBOOK) {
                cachedAvatar = "";
                // Prefers the photo of the Google provider; without one the user's photo is used.
                Iterator<? extends UserInfo> it = firebaseUser.getProviderData().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        cachedAvatar = avatar;
                        break;
                    }
                    UserInfo providerData = it.next();
                    Intrinsics.checkExpressionValueIsNotNull(providerData, "providerData");
                    // A google.com entry without a photo leaves the value as "". The user's own
                    // photo is used only when no google.com entry is listed.
                    if (Intrinsics.areEqual(providerData.getProviderId(), "google.com")) {
                        Uri photoUrl = providerData.getPhotoUrl();
                        if (photoUrl != null) {
                            String uri = photoUrl.toString();
                            if (uri != null) {
                                cachedAvatar = uri;
                            }
                        }
                        break;
                    }
                }
                cachedAvatar = StringsKt.replace(cachedAvatar, "s96-c", "s300-c", false);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(avatar).append("?height=300&timestamp=").append(System.currentTimeMillis());
                cachedAvatar = sb.toString();
            }
        }
        LoginSp.INSTANCE.setUserPhoto(cachedAvatar);
    }

    /**
     * Static bridge, called from the sign-in completion listener.
     */
    public static final void updateAvatar(SocialLogin socialLogin, Activity activity, FirebaseUser firebaseUser) {
        socialLogin.cacheAvatar(activity, firebaseUser);
    }

    public abstract Provider getProvider();

    public void attach(Activity activity, LoginCallback loginCallback) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
        this.resultCallback = loginCallback;
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void logout(Context context);

    public final void detach() {
        this.activity = null;
        this.resultCallback = null;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final void setCompletionBlock(Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "listener");
        this.completionBlock = block;
    }

    public final void signInWithCredential(AuthCredential authCredential) {
        Intrinsics.checkParameterIsNotNull(authCredential, "credential");
        final Activity activity = this.activity;
        if (activity == null) {
            LoginCallback loginCallback = this.resultCallback;
            if (loginCallback != null) {
                loginCallback.onError(new LoginException("context is null"));
                return;
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LoginCallback loginCallback2 = this.resultCallback;
            if (loginCallback2 != null) {
                loginCallback2.onError(new NetworkException());
                return;
            }
            return;
        }
        Function0<Unit> block = this.completionBlock;
        if (block != null) {
            block.invoke();
        }
        final FirebaseAuth firebaseAuth = AuthHelpersKt.getAuthInstance();
        if (firebaseAuth == null) {
            LoginCallback loginCallback3 = this.resultCallback;
            if (loginCallback3 != null) {
                loginCallback3.onError(new LoginException("Get auth instance error"));
                return;
            }
            return;
        }
        // The listener is registered with the activity, so it runs in that activity's scope.
        firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public final void onComplete(Task<AuthResult> task) {
                Intrinsics.checkParameterIsNotNull(task, "task");
                if (task.isSuccessful()) {
                    // A successful task with no current user is reported as the error "Auth with
                    // <PROVIDER> user return null".
                    FirebaseUser currentUser = firebaseAuth.getCurrentUser();
                    if (currentUser != null) {
                        SocialLogin.updateAvatar(SocialLogin.this, activity, currentUser);
                        // The enum name stored here is what AuthHelpersKt.getLoginType parses back
                        // with Provider.valueOf.
                        LoginSp.INSTANCE.setLoginType(SocialLogin.this.getProvider().name());
                        // The callback is read when the task completes. After a detach the result
                        // is dropped, but the avatar and login type are still saved.
                        LoginCallback resultCallback = SocialLogin.this.getResultCallback();
                        if (resultCallback != null) {
                            resultCallback.onSuccess(currentUser);
                            return;
                        }
                        return;
                    }
                    LoginCallback resultCallback2 = SocialLogin.this.getResultCallback();
                    if (resultCallback2 != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Auth with ").append(SocialLogin.this.getProvider().name()).append(" user return null");
                        resultCallback2.onError(new LoginException(sb.toString()));
                        return;
                    }
                    return;
                }
                // The message is empty when the task has no exception, giving "Auth with FACEBOOK
                // failed:" with nothing after it.
                String message = task.getException() == null ? "" : task.getException().getMessage();
                LoginCallback resultCallback3 = SocialLogin.this.getResultCallback();
                if (resultCallback3 != null) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Auth with ").append(SocialLogin.this.getProvider().name()).append(" failed:").append(message);
                    resultCallback3.onError(new LoginException(sb2.toString()));
                }
            }
        });
    }

    public final LoginCallback getResultCallback() {
        return this.resultCallback;
    }

}
