/*
 * Checked exception for login failures, with an optional message and cause. This package uses it
 * for Firebase, Facebook and Google sign-in errors.
 */
package app.login;

public final class LoginException extends Exception {
    public LoginException() {
    }

    public LoginException(String str) {
        super(str);
    }

    public LoginException(String str, Throwable th) {
        super(str, th);
    }
}
