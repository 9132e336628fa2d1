/*
 * Abstract type whose subclasses supply a status value and a token string.
 */
package app.firebase;

import com.google.firebase.i_2;

public abstract class InstallationInfo {
    public abstract i_2 getStatus();
    public abstract String getToken();
}
