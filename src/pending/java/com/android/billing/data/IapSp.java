/*
 * Keeps in-app purchase state in one shared preference model. Purchased product ids are stored as
 * a Gson-serialized PurchaseData, and a map in memory links each product id to a SkuDetail built
 * from billing ProductDetails. The static initializer creates the instance first, then builds each
 * Gson-backed preference, using that instance's context to look up the preference key. Purchase
 * changes copy the stored list, edit the copy and write it back as a new PurchaseData.
 */
package com.android.billing.data;

import android.content.Context;

import com.android.billingclient.api.ProductDetails;
import com.google.gson.reflect.TypeToken;

import runtime.Intrinsics;
import runtime.MutablePropertyReference1Impl;
import runtime.Reflection;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import resources.StringIds;

import prefs.PrefModel;

import gsonprefs.GsonPreference;

import properties.ReadWriteProperty;

import reflect.KProperty;

import collections.ListUtils;

import pricing.PriceUtils;

public final class IapSp extends PrefModel {
    public static final IapSp instance;
    /**
     * Held only in memory and never persisted, so it is empty after process start until
     * cacheSkuDetails fills it; ConcurrentHashMap lets threads read and put without outside
     * locking.
     */
    private static ConcurrentHashMap<String, SkuDetail> skuDetailMap;
    private static final ReadWriteProperty skuDataPref;
    private static final ReadWriteProperty purchaseDataPref;
    // Property references passed to the preference delegates.
    static final KProperty[] properties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(IapSp.class), "skuData", "getSkuData()Lcom/android/billing/data/SkuData;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(IapSp.class), "purchaseData", "getPurchaseData()Lcom/android/billing/data/PurchaseData;"))};

    public final PurchaseData getPurchaseData() {
        // Index 1 is the purchaseData property reference in properties.
        return (PurchaseData) purchaseDataPref.getValue(this, properties[1]);
    }

    public final void setPurchaseData(PurchaseData data) {
        Intrinsics.f(data, "<set-?>");
        purchaseDataPref.setValue(this, properties[1], data);
    }

    public final SkuDetail getSkuDetail(String sku) {
        Intrinsics.f(sku, "sku");
        // Returns null for any id that cacheSkuDetails has not stored in this process.
        return skuDetailMap.get(sku);
    }

    public final void cacheSkuDetails(List<ProductDetails> productDetailsList) {
        // A null list is ignored, and a later entry with the same product id replaces the earlier
        // one, so ids are never removed from the map.
        if (productDetailsList != null) {
            Iterator<ProductDetails> iterator = productDetailsList.iterator();

            while (iterator.hasNext()) {
                ProductDetails details = iterator.next();
                String productId = details.getProductId();
                Intrinsics.b(productId, "it.productId");
                SkuDetail skuDetail = new SkuDetail(productId, details.d(), PriceUtils.getFormattedPrice(details), PriceUtils.getPriceMicros(details), PriceUtils.getCurrencyCode(details), details.f(), details.a(), details);
                ConcurrentHashMap<String, SkuDetail> detailMap = skuDetailMap;
                String key = details.getProductId();
                Intrinsics.b(key, "it.productId");
                detailMap.put(key, skuDetail);
            }
        }

    }

    public final void addPurchase(String sku) {
        Intrinsics.f(sku, "sku");
        // Edits a copy, so with stored [a], adding b writes a new PurchaseData of [a, b], while
        // adding a again writes nothing.
        List purchases = ListUtils.toMutableList(this.getPurchaseData().getPurchaseList());
        if (!purchases.contains(sku)) {
            purchases.add(sku);
            this.setPurchaseData(new PurchaseData(purchases));
        }

    }

    public final boolean isNotPurchased(String sku) {
        Intrinsics.f(sku, "sku");
        return !this.getPurchaseData().getPurchaseList().contains(sku);
    }

    public final void replacePurchaseList(List<String> newPurchaseList) {
        Intrinsics.f(newPurchaseList, "newPurchaseList");
        // Replaces the whole stored list, so any id missing from newPurchaseList is dropped,
        // unlike addPurchase.
        this.setPurchaseData(new PurchaseData(newPurchaseList));
    }

    @Override
    public String getPreferenceName() {
        return "iap_sp";
    }

    private IapSp() {
        super(null, null, 3, null);
    }

    static {
        IapSp model = new IapSp();
        instance = model;
        int keyRes = StringIds.skuDataKey;
        Type type = new TypeToken<SkuData>() {
        }.getType();
        Intrinsics.b(type, "object :\n        TypeToken<T>() {}.type");
        Context context = instance.getContext();
        String key;
        // Without a context the key stays null, and the preference is built without a resolved
        // key.
        if (context != null) {
            key = context.getString(keyRes);
        } else {
            key = null;
        }

        // The new SkuData is the default value; commit mode and encryption follow this model's
        // settings.
        skuDataPref = new GsonPreference<>(type, new SkuData(null, 1, null), key, model.commitAllByDefault(), model.isEncrypted());
        skuDetailMap = new ConcurrentHashMap<>();
        keyRes = StringIds.purchaseDataKey;
        type = new TypeToken<PurchaseData>() {
        }.getType();
        Intrinsics.b(type, "object :\n        TypeToken<T>() {}.type");
        context = instance.getContext();
        if (context != null) {
            key = context.getString(keyRes);
        } else {
            key = null;
        }

        // Same steps as for skuDataPref, with a new PurchaseData as the default.
        purchaseDataPref = new GsonPreference<>(type, new PurchaseData(null, 1, null), key, instance.commitAllByDefault(), instance.isEncrypted());
    }
}
