// Part of the Google Play Billing stand-in (com.android.billingclient:billing); not in the real library.
// The stand-in never takes payment: a purchase exists only when a test records one here.
package com.android.billingclient.api;

public final class BillingTestHook {
    private BillingTestHook() {
    }

    /** Records a completed, not yet acknowledged purchase of this product; later purchase queries return it. */
    public static Purchase recordPurchase(String productId) {
        return LocalBillingStore.record(productId);
    }

    /** Forgets every recorded purchase. */
    public static void clearPurchases() {
        LocalBillingStore.clear();
    }
}
