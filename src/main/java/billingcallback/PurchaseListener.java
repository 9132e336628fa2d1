package billingcallback;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

/**
 * Outcome of BillingManager.queryPurchases.
 */
public interface PurchaseListener {
    void onSetupFailed(String message);

    void onError(String message);

    /**
     * Gets a copy of the purchases, empty rather than null when billing gave none.
     */
    void onPurchasesQueried(ArrayList<Purchase> purchases);
}
