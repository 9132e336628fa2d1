// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): FirebaseUser, here the one local account.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final String email;
    private final String displayName;
    private final List<UserInfo> providerData;

    FirebaseUser(String uid, String email, String displayName, String providerId) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        List<UserInfo> data = new ArrayList<>();
        data.add(new ProviderInfo(uid, "firebase", displayName, email));
        data.add(new ProviderInfo(uid, providerId, displayName, email));
        this.providerData = Collections.unmodifiableList(data);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public Uri getPhotoUrl() {
        return null;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /**
     * Fixed false here, as this stub has no anonymous sign-in.
     */
    public boolean isAnonymous() {
        return false;
    }

    private static final class ProviderInfo implements UserInfo {
        private final String uid;
        private final String providerId;
        private final String displayName;
        private final String email;

        ProviderInfo(String uid, String providerId, String displayName, String email) {
            this.uid = uid;
            this.providerId = providerId;
            this.displayName = displayName;
            this.email = email;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public Uri getPhotoUrl() {
            return null;
        }
    }
}
