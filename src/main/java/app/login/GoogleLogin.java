/*
 * GoogleLogin runs Google sign-in and signs the result into Firebase. attach builds sign-in
 * options that request an ID token (passing the string resource LoginStrings.loginTitle), the
 * email and the profile, plus any scopes the last signed-in account already granted. It then
 * starts the sign-in intent. The matching result is turned into a Firebase credential from the ID
 * token and passed to SocialLogin.signInWithCredential. logout builds a new client without the
 * extra scopes and signs out asynchronously; the outcome is only logged.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * Google login: attach starts the sign-in activity, and onActivityResult must pass its result
 * back.
 */
public final class GoogleLogin extends SocialLogin {
    /**
     * Replaced on every attach and every logout.
     */
    private GoogleSignInClient client;

    @Override
    public Provider getProvider() {
        return Provider.GOOGLE;
    }

    /**
     * The credential carries the ID token and no access token. A null account id throws before any
     * credential is made.
     */
    private final void signInWithGoogleAccount(GoogleSignInAccount account) {
        Logger logger = Logger.INSTANCE;
        StringBuilder append = new StringBuilder().append("firebaseAuthWithGoogle:");
        String id = account.getId();
        if (id == null) {
            Intrinsics.throwNpe();
        }
        logger.logMessage(append.append(id).toString());
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        Intrinsics.checkExpressionValueIsNotNull(credential, "GoogleAuthProvider.getCr…ntial(acct.idToken, null)");
        signInWithCredential(credential);
    }

    @Override
    public void attach(Activity activity, LoginCallback loginCallback) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.attach(activity, loginCallback);
        GoogleSignInOptions.Builder requestEmail = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(activity.getString(LoginStrings.loginTitle)).requestEmail().requestProfile();
        // Re-requesting the scopes the last account already granted keeps them in the new options.
        // With no earlier account, only email and profile are requested.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (lastSignedInAccount != null) {
            Logger logger = Logger.INSTANCE;
            StringBuilder sb = new StringBuilder();
            sb.append("lastAccount grantedScopes: ").append(lastSignedInAccount.getGrantedScopes());
            logger.logMessage(sb.toString());
            Iterable<Scope> grantedScopes = lastSignedInAccount.getGrantedScopes();
            Intrinsics.checkExpressionValueIsNotNull(grantedScopes, "lastAccount.grantedScopes");
            for (Scope scope : grantedScopes) {
                requestEmail.requestScopes(scope);
            }
        }
        GoogleSignInOptions options = requestEmail.build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
        Intrinsics.checkExpressionValueIsNotNull(client, "GoogleSignIn.getClient(activity, gso)");
        this.client = client;
        if (this.client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mGoogleSignInClient");
        }
        Intent signInIntent = client.getSignInIntent();
        Intrinsics.checkExpressionValueIsNotNull(signInIntent, "mGoogleSignInClient.signInIntent");
        // Request code 30001 must match the check in onActivityResult.
        activity.startActivityForResult(signInIntent, 30001);
    }

    @Override
    public void logout(Context context) {
        GoogleSignInClient client;
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // These options leave out the earlier account's extra scopes that attach adds.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(context.getString(LoginStrings.loginTitle)).requestEmail().requestProfile().build();
            client = GoogleSignIn.getClient(context, options);
            Intrinsics.checkExpressionValueIsNotNull(client, "GoogleSignIn.getClient(context, gso)");
            this.client = client;
            if (client == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mGoogleSignInClient");
            }
            // Sign-out runs asynchronously and its listeners only log. Exceptions while building
            // the client are printed and swallowed, so logout does not throw.
            client.signOut().addOnSuccessListener(LogoutSuccessListener.INSTANCE).addOnFailureListener(LogoutFailureListener.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. Any result code but RESULT_OK counts as cancel.
        if (requestCode == 30001) {
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> googleSignInResult = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when the sign-in task failed. That failure is
                    // reported to the callback as a LoginException carrying the API message.
                    GoogleSignInAccount result = googleSignInResult.getResult(ApiException.class);
                    if (result == null) {
                        Intrinsics.throwNpe();
                    }
                    signInWithGoogleAccount(result);
                } catch (ApiException e) {
                    e.printStackTrace();
                    Logger logger = Logger.INSTANCE;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Google sign in failed: ").append(e.getMessage());
                    logger.logError(sb.toString());
                    LoginCallback resultCallback = getResultCallback();
                    if (resultCallback != null) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("Sign Google Failed:").append(e.getMessage());
                        resultCallback.onError(new LoginException(sb2.toString(), e));
                    }
                }
            } else {
                LoginCallback resultCallback2 = getResultCallback();
                if (resultCallback2 != null) {
                    resultCallback2.onCancel();
                }
            }
        }
    }
}
