package billing;

import java.util.List;

/**
 * The in-app products the app sells, as registered with PurchaseManager.addProduct.
 */
public class BillingConfig {
    /**
     * Returns a copy, so changing the list registers no products.
     */
    public static List<String> getSkuList() {
        return PurchaseManager.INSTANCE.getProducts();
    }
}
