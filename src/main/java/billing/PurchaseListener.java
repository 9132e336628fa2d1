package billing;

import purchase.PurchaseException;

/**
 * Outcome of BillingManager.purchase.
 */
public interface PurchaseListener {
    void onSuccess();

    /**
     * Also called when the user cancels; the exception carries billing's response code.
     */
    void onFailure(PurchaseException exception);
}
