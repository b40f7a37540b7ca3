/*
 * Finishes a purchase once the repository's verification replies. A null reply or state 1 reports
 * VerifyErr; otherwise the purchase is applied and the result is read back from isSubscribed, so
 * an expired or incomplete record shows as BillErr. Each path resets the state to Idle.
 */
package app.billing

import com.android.billingclient.api.Purchase

/**
 * 购买验证回调
 */
class PurchaseVerifyCallback(private val manager: SubscriptionManager, private val purchase: Purchase) : ((PurchaseManager.PurchaseInfo?) -> Unit) {
    override fun invoke(info: PurchaseManager.PurchaseInfo?) {
        if (info == null || info.state == 1) {
            manager.purchaseStateData.value = SubscriptionManager.PurchaseState.VerifyErr
            manager.purchaseStateData.value = SubscriptionManager.PurchaseState.Idle
        } else {
            manager.applyPurchase(purchase, info)
            manager.purchaseStateData.value = if (manager.isSubscribed()) {
                SubscriptionManager.PurchaseState.Success
            } else {
                SubscriptionManager.PurchaseState.BillErr
            }
            manager.purchaseStateData.value = SubscriptionManager.PurchaseState.Idle
        }
    }
}
