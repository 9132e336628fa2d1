package adgate

import billing.PurchaseManager

/**
 * Whether the app may show ads. Ads stay until a remove-ads purchase is recorded in
 * PurchaseManager; every check below answers from that one purchase state.
 */
object AdGate {

    /** True once the remove-ads product is bought. */
    val isRemoved: Boolean
        get() = PurchaseManager.INSTANCE.isPurchased()

    /**
     * Reads PurchaseManager on every call, so the answer changes as soon as the purchase is
     * recorded.
     */
    fun isAdLimited(): Boolean = isRemoved

    fun isDisabled(): Boolean = isRemoved

    fun isAdFree(): Boolean = isRemoved

    fun isBlocked(): Boolean = isRemoved

    /** No earlier price is offered, so there is no struck-through price to show. */
    val hintText: String?
        get() = null

    /** The remove-ads price from billing, or null before billing answered. */
    val descriptionText: String?
        get() = PurchaseManager.INSTANCE.getProducts().firstOrNull()?.let { PurchaseManager.INSTANCE.getPrice(it) }
}
