/*
 * On response code 0 it queries owned "subs" purchases through SubsPurchaseListener; any other
 * code goes straight to callback with a null purchase.
 */
package app.billing

import com.android.billingclient.api.Purchase

/**
 * 计费客户端就绪后查询订阅订单
 */
class SubsQueryCallback(
    private val manager: PurchaseManager,
    private val callback: (Int, Purchase?) -> Unit
) : (Int) -> Unit {

    private val purchaseType = "subs"

    override fun invoke(p1: Int) {
        if (p1 == 0) {
            manager.getBillingClient().queryPurchasesAsync(purchaseType, SubsPurchaseListener(manager, callback))
        } else callback(p1, null)
    }

}
