// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): FacebookAuthProvider.
package com.google.firebase.auth;

public final class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) throw new IllegalArgumentException("accessToken cannot be empty");
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
