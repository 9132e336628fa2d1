/*
 * Serializable map from SKU string to its SkuDetail, kept in insertion order by default.
 */
package com.android.billing

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SkuData(var skuDetailMap: MutableMap<String, SkuDetail> = linkedMapOf()): Serializable {
    fun getSkuDetail(sku: String) = skuDetailMap[sku]
}
