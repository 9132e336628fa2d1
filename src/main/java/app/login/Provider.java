package app.login;

/**
 * The two sign-in providers LoginManager2 can create and log out.
 */
public enum Provider {
    GOOGLE,
    FACEBOOK
}
