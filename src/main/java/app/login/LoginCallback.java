/*
 * Receives the outcome of a login attempt: a cancel, an error, or the signed-in Firebase user.
 */
package app.login;

import com.google.firebase.auth.FirebaseUser;

public interface LoginCallback {
    void onCancel();

    void onError(Exception error);

    void onSuccess(FirebaseUser firebaseUser);
}
