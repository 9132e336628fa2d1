// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): AuthCredential, made by GoogleAuthProvider or
// FacebookAuthProvider.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignInMethod() {
        return provider;
    }
}
