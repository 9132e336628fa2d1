// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): FirebaseAuth. Any Google or Facebook credential
// signs in one local account; the session is kept in the app's private preferences "firebase_auth_stand_in".
package com.google.firebase.auth;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    public static final String LOCAL_UID = "local-user-0001";
    public static final String LOCAL_EMAIL = "local.user@localhost";
    public static final String LOCAL_NAME = "Local User";

    private static final String PREFS = "firebase_auth_stand_in";
    private static final String KEY_PROVIDER = "provider";
    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final SharedPreferences prefs;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        this.prefs = app.getApplicationContext().getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.app != FirebaseApp.getInstance()) instance = new FirebaseAuth(FirebaseApp.getInstance());
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String provider = prefs.getString(KEY_PROVIDER, null);
        return provider == null ? null : new FirebaseUser(LOCAL_UID, LOCAL_EMAIL, LOCAL_NAME, provider);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The returned task is already complete; the real call finishes only after the server
        // replies.
        prefs.edit().putString(KEY_PROVIDER, credential.getProvider()).commit();
        final FirebaseUser user = getCurrentUser();
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        prefs.edit().remove(KEY_PROVIDER).commit();
    }
}
