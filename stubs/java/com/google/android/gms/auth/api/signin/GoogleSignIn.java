// Stand-in for Google Play services auth (com.google.android.gms:play-services-auth): GoogleSignIn.
// One local account; its sign-in state and granted scopes live in the app's private preferences
// "gms_signin_stand_in". No network.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignIn {
    public static final String LOCAL_ACCOUNT_ID = "100000000000000000001";
    public static final String LOCAL_ACCOUNT_EMAIL = "local.user@localhost";
    public static final String LOCAL_ACCOUNT_NAME = "Local User";

    private static final String PREFS = "gms_signin_stand_in";
    private static final String KEY_SIGNED_IN = "signed_in";
    private static final String KEY_SCOPES = "scopes";
    /** Status code of a sign-in that was not completed (CommonStatusCodes.SIGN_IN_REQUIRED). */
    private static final int SIGN_IN_REQUIRED = 4;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(KEY_SIGNED_IN, false)) return null;
        return account(prefs.getStringSet(KEY_SCOPES, Collections.<String>emptySet()));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        GoogleSignInAccount account = getLastSignedInAccount(context);
        return account != null ? account : account(Collections.<String>emptySet());
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    /** Opens the stand-in's sign-in screen, which signs the local account in with these scopes and returns RESULT_OK. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : extension.getImpliedScopes()) {
            scopes.add(scope.getScopeUri());
        }
        // Grants every requested scope without asking the user.
        activity.startActivityForResult(SignInHubActivity.createIntent(activity, scopes), requestCode);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.getBooleanExtra(SignInHubActivity.EXTRA_SIGNED_IN, false)) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_REQUIRED, "sign-in not completed")));
        }
        ArrayList<String> scopes = data.getStringArrayListExtra(SignInHubActivity.EXTRA_SCOPES);
        // The account holds only the scopes in the intent, not those stored before.
        return Tasks.forResult(account(scopes != null ? scopes : Collections.<String>emptyList()));
    }

    /** Signs the local account in (keeping scopes granted before) and adds these scopes. Used by SignInHubActivity. */
    public static GoogleSignInAccount signInLocal(Context context, Collection<String> scopes) {
        SharedPreferences prefs = prefs(context);
        // Scopes only accumulate; only signOutLocal clears them.
        Set<String> granted = new LinkedHashSet<>(prefs.getStringSet(KEY_SCOPES, Collections.<String>emptySet()));
        granted.addAll(scopes);
        prefs.edit().putBoolean(KEY_SIGNED_IN, true).putStringSet(KEY_SCOPES, granted).apply();
        return account(granted);
    }

    static void signOutLocal(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static GoogleSignInAccount account(Collection<String> scopes) {
        Set<Scope> granted = new LinkedHashSet<>();
        for (String scope : scopes) {
            granted.add(new Scope(scope));
        }
        // Always the same local identity; the id token is unsigned text.
        return new GoogleSignInAccount(LOCAL_ACCOUNT_ID, "local-id-token-" + LOCAL_ACCOUNT_ID,
                LOCAL_ACCOUNT_EMAIL, LOCAL_ACCOUNT_NAME, granted);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
