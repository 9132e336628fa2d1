// Part of the Google Play Billing stand-in (com.android.billingclient:billing): the local catalogue (the app's
// remove-ads product with its price) and the purchases a test has recorded through BillingTestHook.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class LocalBillingStore {
    static final String REMOVE_ADS = "fat.burnning.plank.fitness.loseweight.removeads";

    private static final List<Purchase> purchases = new ArrayList<>();

    private LocalBillingStore() {
    }

    /** Catalogue lookup: the details of a product of this type, or null when the store does not sell it. */
    static ProductDetails find(String productId, String productType) {
        if (REMOVE_ADS.equals(productId) && BillingClient.ProductType.INAPP.equals(productType)) {
            return new ProductDetails(REMOVE_ADS, BillingClient.ProductType.INAPP, "Remove Ads", "Remove Ads",
                    "Remove all ads from the app",
                    new ProductDetails.OneTimePurchaseOfferDetails("$2.99", 2990000L, "USD"), null);
        }
        return null;
    }

    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (String product : purchase.getProducts()) {
                ProductDetails details = find(product, productType);
                if (details != null) {
                    result.add(purchase);
                    break;
                }
            }
        }
        return result;
    }

    static synchronized Purchase record(String productId) {
        try {
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.LOCAL-" + (purchases.size() + 1));
            json.put("productId", productId);
            json.put("productIds", new JSONArray().put(productId));
            json.put("purchaseTime", now);
            json.put("purchaseState", 0);
            json.put("purchaseToken", "local-token-" + productId + "-" + now);
            json.put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "");
            purchases.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    purchases.set(i, new Purchase(json.toString(), purchase.getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }
        return false;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            if (purchases.get(i).getPurchaseToken().equals(purchaseToken)) {
                purchases.remove(i);
                return true;
            }
        }
        return false;
    }

    static synchronized void clear() {
        purchases.clear();
    }
}
