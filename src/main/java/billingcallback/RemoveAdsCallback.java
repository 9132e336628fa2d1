package billingcallback;

/**
 * Outcome of BillingManager.consume: onError when billing could not start, onFailure when the
 * consume request was refused.
 */
public interface RemoveAdsCallback {
    /**
     * Called after the consumed products were cleared from PurchaseManager.
     */
    void onSuccess();

    void onError(String message);

    void onFailure(String message);
}
