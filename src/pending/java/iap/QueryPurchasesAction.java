/*
 * Deferred task that asks BillingManager for the current purchases and replaces the purchase list
 * stored in IapSp when the fresh list differs. a() runs the task and returns v_2.a; errors and
 * setup failures are only logged.
 */
package iap;

import android.content.Context;
import android.util.Log;

import billing.BillingManager;
import callback.PurchaseQueryCallback;

import com.android.billing.data.IapSp;
import com.android.billingclient.api.Purchase;

import collections.l_2;

import vh.v_2;

import java.util.ArrayList;
import java.util.List;

final class QueryPurchasesAction extends l_2 implements hi.a_2 {
    final Context context;

    QueryPurchasesAction(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public Object a() {
        invoke();
        return v_2.a;
    }

    public final void invoke() {
        BillingManager.getInstance().queryPurchases(context, new PurchaseQueryCallback() {
            @Override
            public void onError(String errMsg) {
                Log.e("IapManager", "error: " + errMsg);
            }

            @Override
            public void onQueryPurchaseResult(ArrayList<Purchase> purchases) {
                Log.w("IapManager", "onQueryPurchaseResult: " + purchases);
                if (purchases == null) {
                    return;
                }
                List purchaseList = IapSp.instance.getPurchaseData().getPurchaseList();
                Log.w("IapManager", "onQueryPurchaseResult curPurchaseDataList: " + purchaseList);
                ArrayList newPurchaseList = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    wh.k_2.n(newPurchaseList, purchase.b());
                }
                Log.w("IapManager", "onQueryPurchaseResult newPurchaseDataList: " + newPurchaseList);
                // The two lists are compared by their toString forms through ii.k_2.a, and the
                // store is replaced only when that returns false, so a matching list causes no
                // write.
                if (!ii.k_2.a(purchaseList.toString(), newPurchaseList.toString())) {
                    Log.w("IapManager", "updateIapPurchaseList");
                    IapSp.instance.replacePurchaseList(newPurchaseList);
                }
            }

            @Override
            public void onInitFailed(String errMsg) {
                Log.e("IapManager", "initFailed: " + errMsg);
            }
        });
    }
}
