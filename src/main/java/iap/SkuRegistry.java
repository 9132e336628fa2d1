/*
 * Process-wide singleton holding the in-app and subscription product id lists that the purchase
 * code checks and queries; both getters hand out the live mutable lists.
 */
package iap;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SkuRegistry {
    public static final SkuRegistry INSTANCE = new SkuRegistry();
    private static final List<String> inAppSkus = new ArrayList();
    private static final List<String> subsSkus = new ArrayList();

    private SkuRegistry() {
    }

    public final List<String> getInAppSkus() {
        return inAppSkus;
    }

    public final List<String> getSubsSkus() {
        return subsSkus;
    }

    /**
     * Appends each id not already present to the in-app list only, so repeated ids are skipped,
     * and returns this for chaining.
     */
    public final SkuRegistry addSkus(String... skus) {
        Intrinsics.checkNotNullParameter(skus, "skus");
        for (String it : skus) {
            if (!inAppSkus.contains(it)) {
                inAppSkus.add(it);
            }
        }
        return this;
    }
}
