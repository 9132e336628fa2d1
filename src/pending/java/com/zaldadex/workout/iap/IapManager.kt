/*
 * Starts Google Play Billing purchases and keeps the local IapRepository in step with the store
 * through BillingManager. queryPurchases fetches in-app and subscription SKU details into the
 * repository. On a background thread, it also replaces the stored purchase list when the store's
 * list differs. makePurchaseBySku reads SKU details from that repository, so it can only proceed
 * after a query has filled it; makePurchase then launches the billing flow, and a PurchaseCallback
 * records the bought SKU and reports to the caller's IapCallback. The manager is a lazily created
 * process-wide singleton.
 */
package com.zaldadex.workout.iap

import android.app.Activity
import android.util.Log
import com.android.billing.SkuDetail
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.zaldadex.common.billing.BillingManager
import com.zaldadex.common.billing.listener.BillingPurchaseListener
import com.zaldadex.common.billing.listener.PurchasesQueryCallback
import com.zaldadex.common.billing.listener.SkuDetailsListener
import com.zaldadex.workout.commonutils.util.AppContext
import com.zaldadex.workout.commonutils.util.NetworkUtils
import com.zaldadex.workout.commonutils.io.NetworkException
import com.zaldadex.workout.iap.data.IapRepository
import com.zaldadex.workout.iap.data.SkuConfig
import com.zaldadex.workout.iap.exception.IapException
import kotlin.concurrent.thread

class IapManager private constructor() {
    companion object {
        @Volatile
        private var instance: IapManager? = null

        /**
         * Double-checked locking: the volatile field lets callers skip the lock once it is set,
         * and the second null check inside synchronized stops two threads that both saw null from
         * creating two instances.
         */
        @JvmStatic
        fun getInstance(): IapManager =
            instance ?: synchronized(this) {
                instance ?: IapManager().also { instance = it }
            }
    }

    /**
     * make purchase , before that, need check sku details data exists
     */
    fun makePurchase(activity: Activity, skuDetail: SkuDetail, callback: IapCallback?) {
        // A null originalJson throws through !!, and building SkuDetails or launching the flow can
        // throw too; any such exception becomes an IapException on the callback instead of
        // escaping.
        try {
            BillingManager.getInstance().launchBillingFlow(
                activity,
                SkuDetails(skuDetail.originalJson!!),
                PurchaseCallback(skuDetail, callback)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(IapException("makePurchase startBilling exception"))
        }
    }

    fun makePurchaseBySku(activity: Activity, sku: String, callback: IapCallback?) {
        // Returns before touching the repository when offline, reporting a NetworkException.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback?.onError(NetworkException())
            return
        }
        // Details come only from the repository cache that queryPurchases fills; a missing entry
        // or empty JSON stops here with an IapException, for example when no SKU query has
        // succeeded yet.
        val skuDetail = IapRepository.getSkuDetail(sku)
        if (skuDetail == null || skuDetail.originalJson.isNullOrEmpty()) {
            callback?.onError(IapException("makePurchase stop, skuDetails is null, try again later"))
            return
        }
        makePurchase(activity, skuDetail, callback)
    }

    /**
     * This is for get InApp SkuDetails,
     * get the in app sku: InAppSkuListener.onSkuDetailsQueried()
     */
    fun queryPurchases() {
        // Both SKU queries go straight to BillingManager with their own listeners, and each
        // listener writes its results into the same repository.
        BillingManager.getInstance().querySkuDetails(
            AppContext.getContext(),
            SkuConfig.getInAppSkus(),
            BillingClient.SkuType.INAPP,
            InAppSkuListener()
        )
        /**
         * This is for get Subscribe SkuDetails,
         * get the subscribe sku: SubsSkuListener.onSkuDetailsQueried()
         */
        BillingManager.getInstance().querySkuDetails(
            AppContext.getContext(),
            SkuConfig.getSubsSkus(),
            BillingClient.SkuType.SUBS,
            SubsSkuListener()
        )
        // The purchase query is started on a new thread named queryPurchase rather than on the
        // caller's thread.
        thread(name = "queryPurchase") {
            BillingManager.getInstance()
                .queryPurchases(AppContext.getContext(), PurchasesQueryListener())
        }
    }


    private class PurchaseCallback(
        private val skuDetail: SkuDetail,
        private val callback: IapCallback?
    ) : BillingPurchaseListener {

        override fun onPurchaseFailed(msg: String?) {
            // Failures are told apart by substrings of the message: a cancel reports onCancelled,
            // and an already-owned item is recorded and treated as success; any other message, or
            // null, produces no callback at all.
            if (msg != null && msg.contains("1 # User canceled")) {
                callback?.onCancelled()
            } else if (msg != null && msg.contains("7 # Item already owned")) {
                IapRepository.addPurchasedSku(skuDetail.sku)
                callback?.onSuccess()
            }
        }

        override fun onPurchaseCompleted() {
            // An empty SKU ends here without recording anything or calling the callback.
            if (skuDetail.sku.isEmpty()) {
                return
            }
            // only skus configured for this app are recorded
            when {
                // A SKU found in neither configured list is neither recorded nor reported, so the
                // caller receives no callback.
                SkuConfig.getSubsSkus().contains(skuDetail.sku) ||
                        SkuConfig.getInAppSkus().contains(skuDetail.sku) -> {
                    IapRepository.addPurchasedSku(skuDetail.sku)
                    callback?.onSuccess()
                }
            }
        }

        /**
         * A billing init failure reaches the caller as an IapException carrying the raw message.
         */
        override fun onInitFailed(error: String?) {
            callback?.onError(IapException(error))
        }

    }


    private class InAppSkuListener : SkuDetailsListener {
        override fun onError(error: String?) {
            Log.e("IapManager", "error: $error")
        }

        override fun onInitFailed(error: String?) {
            Log.e("IapManager", "initFailed: $error")
        }

        override fun onSkuDetailsQueried(skuList: List<SkuDetails>?) {
            // Null or empty results leave the cached details unchanged rather than clearing them.
            if (skuList.isNullOrEmpty()) {
                return
            }

            // update the local data
            IapRepository.updateSkuDetails(skuList)

        }

    }


    private class SubsSkuListener : SkuDetailsListener {
        override fun onError(msg: String?) {
            Log.e("IapManager", "error: $msg")
        }

        override fun onInitFailed(error: String?) {
            Log.e("IapManager", "initFailed: $error")
        }

        /**
         * Subscription details go into the same repository as in-app details, and null or empty
         * results are skipped in the same way.
         */
        override fun onSkuDetailsQueried(skuList: List<SkuDetails>?) {
            if (skuList.isNullOrEmpty()) {
                return
            }

            // update the local data
            IapRepository.updateSkuDetails(skuList)
        }

    }

    private class PurchasesQueryListener : PurchasesQueryCallback {
        override fun onError(error: String?) {
            Log.e("IapManager", "error: $error")
        }

        override fun onPurchasesQueried(purchases: ArrayList<Purchase>?) {
            Log.w("IapManager", "onQueryPurchaseResult: $purchases")
            // A null list leaves stored purchases untouched. An empty list still goes through the
            // comparison and, if the stored list differs, is written as the new list.
            if (purchases != null) {
                val curPurchaseDataList =
                    IapRepository.getPurchaseData().purchaseList
                Log.w("IapManager", "onQueryPurchaseResult curPurchaseDataList: $curPurchaseDataList")
                val newPurchaseDataList = purchases.map { it.e() }
                Log.w("IapManager", "onQueryPurchaseResult newPurchaseDataList: $newPurchaseDataList")
                // 对比购买数据是否一致，判断本地数据与服务器数据差异，
                if (curPurchaseDataList.toString() != newPurchaseDataList.toString()) {
                    Log.w("IapManager", "updateIapPurchaseList")
                    IapRepository.updatePurchaseList(newPurchaseDataList)
                }
            }
        }


        /**
         * Init failures here are only logged, and the stored purchase list stays as it was.
         */
        override fun onInitFailed(error: String?) {
            Log.e("IapManager", "initFailed: $error")
        }
    }

}
