package purchase;

/**
 * A purchase that did not complete, with the billing response code (see
 * com.android.billingclient.api.BillingClient.BillingResponseCode; -1 when billing could not start).
 */
public class PurchaseException extends Exception {
    /**
     * Kept apart from the message, so callers can branch on it.
     */
    private final int code;

    public PurchaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
