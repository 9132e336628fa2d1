package billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The products the app sells and which of them are bought. A purchase is recorded when billing
 * reports it (a purchase flow or a purchases query) and kept in the preferences file
 * "purchase_state", so it holds from the next start until billing answers again.
 */
public class PurchaseManager {
    public static final PurchaseManager INSTANCE = new PurchaseManager();

    private static final String PREFS_NAME = "purchase_state";
    private static final String KEY_PURCHASED = "purchased";

    private final List<String> products = new ArrayList<>();
    private final Set<String> purchased = new HashSet<>();
    private final Map<String, String> prices = new HashMap<>();

    private PurchaseManager() {
    }

    /**
     * Registers a product. With the application context known, the stored purchases are read and
     * billing is asked for prices and purchases.
     */
    public void addProduct(String sku) {
        // Null and duplicate products are ignored and start no restore.
        synchronized (this) {
            if (sku == null || products.contains(sku)) {
                return;
            }
            products.add(sku);
        }
        // Before AppContext.context is set, the product is only listed; restore must be called
        // later. Each new product starts a full restore, so adding three products asks billing
        // three times.
        Context context = com.zj.lib.tts.AppContext.context;
        if (context != null) {
            restore(context.getApplicationContext());
        }
    }

    public synchronized List<String> getProducts() {
        return new ArrayList<>(products);
    }

    /**
     * True once any registered product is bought.
     */
    public synchronized boolean isPurchased() {
        for (String sku : products) {
            if (purchased.contains(sku)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /**
     * The formatted price billing gave for the product, or null before billing answered.
     */
    public synchronized String getPrice(String sku) {
        return prices.get(sku);
    }

    synchronized void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    void recordPurchase(Context context, String sku) {
        synchronized (this) {
            purchased.add(sku);
        }
        save(context);
    }

    void clearPurchase(Context context, String sku) {
        synchronized (this) {
            purchased.remove(sku);
        }
        save(context);
    }

    /**
     * Replaces the recorded purchases with those billing reports as purchased.
     */
    void updatePurchases(Context context, List<Purchase> purchases) {
        synchronized (this) {
            // Cleared first, so products missing from billing's answer become unbought.
            purchased.clear();
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased.addAll(purchase.getProducts());
                    }
                }
            }
        }
        save(context);
    }

    /**
     * Reads the stored purchases, then asks billing for product prices and current purchases.
     */
    public void restore(Context context) {
        // The stored set is merged rather than replacing, so purchases already recorded in this
        // run stay.
        Set<String> stored = prefs(context).getStringSet(KEY_PURCHASED, new HashSet<String>());
        synchronized (this) {
            purchased.addAll(stored);
        }
        BillingManager.getInstance().queryProducts(context);
        BillingManager.getInstance().queryPurchases(context, null);
    }

    private void save(Context context) {
        // Without a context the change stays in memory only.
        if (context == null) {
            return;
        }
        Set<String> copy;
        synchronized (this) {
            // A fresh set is written on every save, since SharedPreferences may keep the set it is
            // given.
            copy = new HashSet<>(purchased);
        }
        prefs(context).edit().putStringSet(KEY_PURCHASED, copy).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
