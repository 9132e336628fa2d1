package account;

/**
 * Posted on the EventBus when the account sync state changed (LoginSp holds the status).
 */
public class SyncEvent {
}
