/*
 * Callback contract for a purchase outcome: cancelled, succeeded, or failed with an IapError.
 */
package iap;

import errors.IapError;

public interface PurchaseListener {

    void onCancelled();

    void onSuccess();

    void onFailure(IapError error);

    final class DefaultImpls {
        public static void onCancelled(PurchaseListener listener) {
        }
    }
}
