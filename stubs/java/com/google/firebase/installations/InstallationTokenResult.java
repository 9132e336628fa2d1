// Stand-in for Firebase com.google.firebase.installations.InstallationTokenResult: an installation
// auth token and the time it expires.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
    public abstract String getToken();

    public abstract long getTokenExpirationTimestamp();
}
