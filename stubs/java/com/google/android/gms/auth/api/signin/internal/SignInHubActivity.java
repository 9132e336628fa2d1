// Stand-in for Google Play services auth (com.google.android.gms:play-services-auth): internal.SignInHubActivity,
// the screen that the sign-in and permission intents open. Here it signs the one local account in with the
// requested scopes and returns RESULT_OK at once. Needs a manifest <activity> entry.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.ArrayList;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_SCOPES = "com.google.android.gms.auth.SCOPES";
    public static final String EXTRA_SIGNED_IN = "com.google.android.gms.auth.SIGNED_IN";

    public static Intent createIntent(Context context, ArrayList<String> scopes) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setClass(context, SignInHubActivity.class);
        intent.putStringArrayListExtra(EXTRA_SCOPES, scopes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        if (scopes == null) scopes = new ArrayList<>();
        // Signs in at once, with no screen and no way to cancel.
        GoogleSignIn.signInLocal(this, scopes);
        Intent data = new Intent();
        data.putExtra(EXTRA_SIGNED_IN, true);
        data.putStringArrayListExtra(EXTRA_SCOPES, scopes);
        setResult(RESULT_OK, data);
        finish();
    }
}
