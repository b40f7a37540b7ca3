/*
 * Turns a billing-flow result into purchase-state updates on the SubscriptionManager. Only a
 * success code that comes with a purchase moves on to server verification through
 * PurchaseVerifyCallback, and every other path ends at Idle so startPurchase can run again.
 */
package app.billing

import com.android.billingclient.api.Purchase

/**
 * Google Play购买服务更新回调
 */
class PurchaseUpdateListener(private val manager: SubscriptionManager) : ((Int, Purchase?) -> Unit) {
    override fun invoke(responseCode: Int, purchase: Purchase?) {
        when (responseCode) {
            0 -> {
                if (purchase == null) {
                    // Publishing the error before Idle lets observers show the failure while still
                    // leaving the state ready for another attempt.
                    manager.purchaseStateData.value = SubscriptionManager.PurchaseState.BillErr
                    manager.purchaseStateData.value = SubscriptionManager.PurchaseState.Idle
                } else {
                    manager.purchaseStateData.value = SubscriptionManager.PurchaseState.Verifying
                    manager.repository.reportPurchase(purchase, PurchaseVerifyCallback(manager, purchase))
                }
            }
            6 -> {
                manager.purchaseStateData.value = SubscriptionManager.PurchaseState.BillErr
                manager.purchaseStateData.value = SubscriptionManager.PurchaseState.Idle
            }
            else -> {
                manager.purchaseStateData.value = SubscriptionManager.PurchaseState.Idle
            }
        }
    }
}
