package app.login;

/**
 * Integer resource ids; displayProgress uses loginProgressMessage as the dialog text.
 */
public final class LoginStrings {
    public static final int loginTitle = 2131820730;
    public static final int loginProgressMessage = 2131820923;

}
