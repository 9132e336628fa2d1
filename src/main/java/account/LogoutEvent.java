package account;

/**
 * Posted on the EventBus when the account was logged out.
 */
public class LogoutEvent {
}
