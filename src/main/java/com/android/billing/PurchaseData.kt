/*
 * Holds the list of purchased SKU strings and answers whether a given SKU is among them.
 */
package com.android.billing

import androidx.annotation.Keep

@Keep
data class PurchaseData(val purchaseList: MutableList<String> = mutableListOf()) {
    fun isPurchased(sku: String): Boolean = purchaseList.contains(sku)
}
