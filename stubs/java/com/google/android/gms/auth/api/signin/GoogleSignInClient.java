// Stand-in for Google Play services auth (com.google.android.gms:play-services-auth): GoogleSignInClient.
// The sign-in intent opens the stand-in's SignInHubActivity, which signs the local account in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        return SignInHubActivity.createIntent(context, scopes);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOutLocal(context);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        // Same as signOut here; nothing is revoked on a server.
        GoogleSignIn.signOutLocal(context);
        return Tasks.forResult(null);
    }
}
