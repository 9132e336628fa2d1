// Stand-in for Google Play services auth (com.google.android.gms:play-services-auth): GoogleSignInOptionsExtension,
// the extra scopes an API (Fit) asks the signed-in account for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public interface GoogleSignInOptionsExtension {
    int FITNESS = 3;

    int getExtensionType();

    List<Scope> getImpliedScopes();
}
