/*
 * Coordinates in-app billing through the shared BillingManager: buying a product by id, refreshing
 * cached product details, and reconciling owned purchases. purchaseBySku checks connectivity and
 * the cached SkuDetail, then launchPurchase picks an offer token and starts the billing flow. Its
 * callback turns billing results into PurchaseListener calls and records purchases in IapSp.
 * queryPurchases fills IapSp with details for the ids in SkuRegistry and hands a purchase sync to
 * a scheduler. One lazily created manager is reached through getSharedInstance.
 */
package iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import billing.BillingManager;
import callback.ProductDetailsCallback;
import callback.PurchaseCallback;

import com.android.billing.data.IapSp;
import com.android.billing.data.SkuDetail;
import com.android.billingclient.api.e_2;

import errors.IapError;

import collections.g_2;
import collections.k_2;

import network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public final class IapManager {
    public static final Companion Companion = new Companion(null);
    /**
     * Volatile so the double-checked creation in Companion publishes a fully built manager to
     * other threads.
     */
    private static volatile IapManager instance;

    private IapManager() {
    }

    /**
     * The argument is unused; this only delegates to the private constructor.
     */
    public IapManager(g_2 marker) {
        this();
    }

    /**
     * Returns null until getOrCreate or setInstance has stored a manager.
     */
    public static final IapManager getInstance() {
        return instance;
    }

    public static final void setInstance(IapManager manager) {
        instance = manager;
    }

    public static final IapManager getSharedInstance() {
        return Companion.getOrCreate();
    }

    /**
     * On the "subs" branch, walks every price entry of every offer and keeps the token of the
     * offer holding the smallest price.b() value; only a strictly lower price replaces it, so ties
     * keep the earlier offer. For example, offer A with prices 0 and 4990000 and offer B with
     * 2990000 gives A. No offers, or the other branch, gives an empty token.
     */
    private final String findCheapestOfferToken(e_2 details) {
        if (k_2.a(details.d(), "subs")) {
            List<e_2.d_2> offers = details.e();
            if (offers == null || offers.isEmpty()) {
                return "";
            }
            // Starting at Long.MAX_VALUE lets any real price replace it, so an offer with at least
            // one price entry yields a token.
            long minPrice = Long.MAX_VALUE;
            String cheapestOfferToken = "";
            for (e_2.d_2 offer : offers) {
                k_2.b(offer, "offer");
                e_2.c_2 pricingPhases = offer.b();
                k_2.b(pricingPhases, "offer.pricingPhases");
                for (e_2.b_2 price : pricingPhases.a()) {
                    k_2.b(price, "price");
                    if (price.b() < minPrice) {
                        minPrice = price.b();
                        cheapestOfferToken = offer.a();
                        k_2.b(cheapestOfferToken, "offer.offerToken");
                    }
                }
            }
            return cheapestOfferToken;
        }
        return "";
    }

    /**
     * Builds a one-element product params list from the SkuDetail's product details and the chosen
     * offer token, then starts the billing flow; results arrive later through the callback. Any
     * exception while building or launching becomes IapError code 4.
     */
    public final void launchPurchase(Activity activity, final SkuDetail skuDetail, final PurchaseListener listener) {
        try {
            String offerToken = findCheapestOfferToken(skuDetail.getProductDetails());
            ArrayList<com.android.billingclient.api.c_2.b_2> productDetailsParamsList = new ArrayList<>();
            com.android.billingclient.api.c_2.b_2 productDetailsParams = com.android.billingclient.api.c_2.b_2.a()
                    .c(skuDetail.getProductDetails()).b(offerToken).a();
            k_2.b(productDetailsParams, "BillingFlowParams.Produc\u2026\n                .build()");
            productDetailsParamsList.add(productDetailsParams);
            BillingManager.getInstance().launchBillingFlow(activity, productDetailsParamsList, new PurchaseCallback() {
                @Override
                public void onPurchaseFailed(String errMsg) {
                    new StringBuilder().append("onPurchaseFailed: ").append(errMsg);
                    // When errMsg matches the "1 # User canceled" text under pi.f_2.r, the
                    // listener hears onCancelled and nothing is recorded.
                    if (errMsg != null && pi.f_2.r(errMsg, "1 # User canceled", false, 2, null)) {
                        PurchaseListener listener2 = listener;
                        if (listener2 != null) {
                            listener2.onCancelled();
                            return;
                        }
                        return;
                    }
                    // An already-owned item counts as a success: the id is recorded in IapSp
                    // before onSuccess. Failure texts matching neither check produce no listener
                    // call.
                    if (errMsg != null && pi.f_2.r(errMsg, "7 # Item already owned", false, 2, null)) {
                        IapSp.instance.addPurchase(skuDetail.getSku());
                        PurchaseListener listener3 = listener;
                        if (listener3 != null) {
                            listener3.onSuccess();
                        }
                    }
                }

                @Override
                public void onPurchaseSuccess() {
                    // An empty id, or one found in neither SkuRegistry list, returns without
                    // notifying the listener, so only registered products are recorded as
                    // purchased.
                    if (skuDetail.getSku().length() == 0) {
                        return;
                    }
                    SkuRegistry skuRegistry = SkuRegistry.INSTANCE;
                    if (!skuRegistry.getSubsSkus().contains(skuDetail.getSku()) && !skuRegistry.getInAppSkus().contains(skuDetail.getSku())) {
                        return;
                    }
                    // Ownership is recorded before the listener is told.
                    IapSp.instance.addPurchase(skuDetail.getSku());
                    PurchaseListener listener2 = listener;
                    if (listener2 != null) {
                        listener2.onSuccess();
                    }
                }

                @Override
                public void onInitFailed(String errMsg) {
                    new StringBuilder().append("initFailed: ").append(errMsg);
                    PurchaseListener listener2 = listener;
                    if (listener2 != null) {
                        // A billing setup failure maps to IapError code 3 carrying the raw
                        // message.
                        listener2.onFailure(new IapError(3, errMsg));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(new IapError(4, "makePurchase startBilling exception"));
            }
        }
    }

    /**
     * Checks run in order: no network gives code 1, then an id with no cached SkuDetail gives code
     * 2, and only after both is the purchase launched. A null listener turns these failures into
     * silent returns.
     */
    public final void purchaseBySku(Activity activity, String skuId, PurchaseListener listener) {
        k_2.f(activity, "activity");
        k_2.f(skuId, "sku");
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            if (listener != null) {
                listener.onFailure(new IapError(1, "iap network error"));
                return;
            }
            return;
        }
        SkuDetail skuDetail = IapSp.instance.getSkuDetail(skuId);
        if (skuDetail == null) {
            if (listener != null) {
                listener.onFailure(new IapError(2, "makePurchase stop, skuDetails is null, try again later"));
                return;
            }
            return;
        }
        launchPurchase(activity, skuDetail, listener);
    }

    /**
     * Issues separate "inapp" and "subs" detail queries, each only when its SkuRegistry list is
     * non-empty, and caches the results in IapSp. Errors and setup failures are only logged.
     */
    public final void queryPurchases(Context context) {
        k_2.f(context, "context");
        SkuRegistry skuRegistry = SkuRegistry.INSTANCE;
        if (!skuRegistry.getInAppSkus().isEmpty()) {
            BillingManager.getInstance().queryProductDetails(context, skuRegistry.getInAppSkus(), "inapp", new ProductDetailsCallback() {
                @Override
                public void onError(String s) {
                    Log.e("IapManager", "error: " + s);
                }

                @Override
                public void onInitFailed(String s) {
                    Log.e("IapManager", "initFailed: " + s);
                }

                @Override
                public void onProductDetailsResult(List<e_2> skuDetailsList) {
                    new StringBuilder().append("query in app sku details: ").append(skuDetailsList);
                    // A null or empty result leaves the existing cache untouched.
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        return;
                    }
                    IapSp.instance.cacheSkuDetails(skuDetailsList);
                }
            });
        }
        if (!skuRegistry.getSubsSkus().isEmpty()) {
            BillingManager.getInstance().queryProductDetails(context, skuRegistry.getSubsSkus(), "subs", new ProductDetailsCallback() {
                @Override
                public void onError(String s) {
                    Log.e("IapManager", "error: " + s);
                }

                @Override
                public void onInitFailed(String s) {
                    Log.e("IapManager", "initFailed: " + s);
                }

                @Override
                public void onProductDetailsResult(List<e_2> skuDetailsList) {
                    new StringBuilder().append("query subscribe sku details: ").append(skuDetailsList);
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        return;
                    }
                    IapSp.instance.cacheSkuDetails(skuDetailsList);
                }
            });
        }
        // Runs whether or not either query was issued, handing a QueryPurchasesAction for this
        // context to yh.a_2.b.
        yh.a_2.b(false, false, null, "queryPurchase", 0, new QueryPurchasesAction(context), 23, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Double-checked locking: an unlocked read, then a recheck under the Companion lock, so
         * concurrent first callers create only one manager.
         */
        public final IapManager getOrCreate() {
            IapManager manager = IapManager.getInstance();
            if (manager == null) {
                synchronized (this) {
                    manager = IapManager.getInstance();
                    if (manager == null) {
                        manager = new IapManager(null);
                        IapManager.setInstance(manager);
                    }
                }
            }
            return manager;
        }
    }
}
