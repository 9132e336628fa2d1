package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billingcallback.RemoveAdsCallback;
import purchase.PurchaseException;

/**
 * One Play Billing connection for the app's in-app products (PurchaseManager). Every request
 * connects first when needed; the outcome of a purchase is recorded in PurchaseManager.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static BillingManager instance;

    private BillingClient client;
    private Context appContext;
    private boolean connecting;
    private final List<ConnectionCallback> waiting = new ArrayList<>();
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    private PurchaseListener purchaseListener;
    private String purchasingSku;

    private interface ConnectionCallback {
        void onReady(BillingClient client);

        void onFailed(int code, String message);
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Requests queue here until one shared connection attempt finishes; only the first caller
     * starts it.
     */
    private synchronized void connect(Context context, ConnectionCallback callback) {
        if (client == null) {
            // The client keeps the application context rather than the caller's, and is built only
            // once.
            appContext = context.getApplicationContext();
            client = BillingClient.newBuilder(appContext).setListener(this).enablePendingPurchases().build();
        }
        // When already connected, the callback runs at once on the caller's thread.
        if (client.isReady()) {
            callback.onReady(client);
            return;
        }
        waiting.add(callback);
        if (connecting) {
            return;
        }
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // The queue is copied and cleared under the lock, then walked outside it, so a
                // callback that calls connect again queues on the emptied list rather than the one
                // being walked.
                List<ConnectionCallback> callbacks;
                synchronized (BillingManager.this) {
                    connecting = false;
                    callbacks = new ArrayList<>(waiting);
                    waiting.clear();
                }
                for (ConnectionCallback c : callbacks) {
                    // The setup result is checked for each waiting request; all succeed or all
                    // fail together.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        c.onReady(client);
                    } else {
                        c.onFailed(result.getResponseCode(), result.getDebugMessage());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                List<ConnectionCallback> callbacks;
                synchronized (BillingManager.this) {
                    // Every waiting request fails with code -1; since connecting is false again,
                    // the next request starts a new connection.
                    connecting = false;
                    callbacks = new ArrayList<>(waiting);
                    waiting.clear();
                }
                for (ConnectionCallback c : callbacks) {
                    c.onFailed(-1, "Billing service disconnected");
                }
            }
        });
    }

    /**
     * Asks billing for the registered products and keeps their details and prices.
     */
    public void queryProducts(Context context) {
        queryDetails(context, PurchaseManager.INSTANCE.getProducts(), null);
    }

    /**
     * done runs once on every path: empty list, failed connection, and any response code. Errors
     * are otherwise dropped.
     */
    private void queryDetails(Context context, final List<String> skus, final Runnable done) {
        if (skus.isEmpty()) {
            if (done != null) {
                done.run();
            }
            return;
        }
        connect(context, new ConnectionCallback() {
            @Override
            public void onReady(BillingClient client) {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String sku : skus) {
                    // All products are asked for as one-time products (INAPP).
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }
                client.queryProductDetailsAsync(
                        QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        (result, list) -> {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                for (ProductDetails details : list) {
                                    synchronized (BillingManager.this) {
                                        // Details are kept per product id; purchase launches the
                                        // flow with them.
                                        productDetails.put(details.getProductId(), details);
                                    }
                                    // A price is recorded only when billing gives a one-time
                                    // offer.
                                    if (details.getOneTimePurchaseOfferDetails() != null) {
                                        PurchaseManager.INSTANCE.setPrice(details.getProductId(),
                                                details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    }
                                }
                            }
                            if (done != null) {
                                done.run();
                            }
                        });
            }

            @Override
            public void onFailed(int code, String message) {
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /**
     * Starts the purchase flow for the product; the listener hears the outcome once.
     */
    public void purchase(final Activity activity, final String sku, final PurchaseListener listener) {
        // The listener may be null; every outcome checks it first.
        if (activity == null || sku == null) {
            if (listener != null) {
                listener.onFailure(new PurchaseException(-1, "No activity or product"));
            }
            return;
        }
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        // Details are fetched again before each purchase; if that query fails, details kept from
        // an earlier query are still used.
        queryDetails(activity, skus, () -> {
            final ProductDetails details;
            synchronized (BillingManager.this) {
                details = productDetails.get(sku);
            }
            if (details == null) {
                if (listener != null) {
                    listener.onFailure(new PurchaseException(-1, "Product " + sku + " is not available"));
                }
                return;
            }
            // Connects again, since the connection may have dropped between the query and the
            // launch.
            connect(activity, new ConnectionCallback() {
                @Override
                public void onReady(BillingClient client) {
                    List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                    params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
                    // Listener and product are stored before the launch, because
                    // onPurchasesUpdated can arrive as soon as the flow starts. Only one purchase
                    // is tracked: a new one replaces the earlier listener, which then hears
                    // nothing.
                    synchronized (BillingManager.this) {
                        purchaseListener = listener;
                        purchasingSku = sku;
                    }
                    BillingResult result = client.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build());
                    // A refused launch goes through finishPurchase, so the listener hears once and
                    // the stored state is cleared.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        finishPurchase(result, null);
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    if (listener != null) {
                        listener.onFailure(new PurchaseException(code, message));
                    }
                }
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        finishPurchase(result, purchases);
    }

    /**
     * Also runs for updates billing sends without a purchase started here; listener and sku are
     * then null.
     */
    private void finishPurchase(BillingResult result, List<Purchase> purchases) {
        PurchaseListener listener;
        String sku;
        Context context;
        // State is taken and cleared under the lock first, so the listener is called at most once
        // per purchase.
        synchronized (this) {
            listener = purchaseListener;
            sku = purchasingSku;
            context = appContext;
            purchaseListener = null;
            purchasingSku = null;
        }
        boolean bought = false;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped; every purchased product is recorded, not only the
                // one asked for.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    for (String product : purchase.getProducts()) {
                        PurchaseManager.INSTANCE.recordPurchase(context, product);
                        // Success needs the product that was asked for among the purchased ones.
                        if (product.equals(sku)) {
                            bought = true;
                        }
                    }
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && sku != null) {
            PurchaseManager.INSTANCE.recordPurchase(context, sku);
            bought = true;
        }
        if (listener == null) {
            return;
        }
        if (bought) {
            listener.onSuccess();
        } else {
            // A cancel by the user also ends here, carrying billing's response code.
            listener.onFailure(new PurchaseException(result.getResponseCode(), result.getDebugMessage()));
        }
    }

    /**
     * Asks billing for the current purchases and records them; the listener may be null.
     */
    public void queryPurchases(final Context context, final billingcallback.PurchaseListener listener) {
        connect(context, new ConnectionCallback() {
            @Override
            public void onReady(BillingClient client) {
                client.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (result, purchases) -> {
                            // On error the recorded purchases stay as they were.
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                if (listener != null) {
                                    listener.onError(result.getDebugMessage());
                                }
                                return;
                            }
                            // Replaces all recorded purchases with billing's answer.
                            PurchaseManager.INSTANCE.updatePurchases(context, purchases);
                            if (listener != null) {
                                // The listener gets a copy, empty when billing gave none.
                                listener.onPurchasesQueried(purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases));
                            }
                        });
            }

            @Override
            public void onFailed(int code, String message) {
                if (listener != null) {
                    listener.onSetupFailed(message);
                }
            }
        });
    }

    /**
     * Consumes the purchase, so its products are no longer bought.
     */
    public void consume(final Context context, final Purchase purchase, final RemoveAdsCallback callback) {
        connect(context, new ConnectionCallback() {
            @Override
            public void onReady(BillingClient client) {
                client.consumeAsync(
                        ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (result, token) -> {
                            // Records are cleared only after billing confirms the consume.
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (String product : purchase.getProducts()) {
                                    PurchaseManager.INSTANCE.clearPurchase(context, product);
                                }
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if (callback != null) {
                                callback.onFailure(result.getDebugMessage());
                            }
                        });
            }

            @Override
            public void onFailed(int code, String message) {
                if (callback != null) {
                    // onError means no connection; onFailure means the consume itself was refused.
                    callback.onError(message);
                }
            }
        });
    }
}
