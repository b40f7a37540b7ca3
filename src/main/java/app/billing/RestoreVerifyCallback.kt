/*
 * Does the same job as PurchaseVerifyCallback for the restore flow, but writes to restoreStateData
 * and reports NotFound when the verified purchase does not leave the user subscribed.
 */
package app.billing

import com.android.billingclient.api.Purchase

/**
 * 恢复购买验证回调
 */
class RestoreVerifyCallback(private val manager: SubscriptionManager, private val purchase: Purchase) : ((PurchaseManager.PurchaseInfo?) -> Unit) {
    override fun invoke(info: PurchaseManager.PurchaseInfo?) {
        if (info == null || info.state == 1) {
            manager.restoreStateData.value = SubscriptionManager.RestoreState.VerifyErr
            manager.restoreStateData.value = SubscriptionManager.RestoreState.Idle
        }
        else {
            manager.applyPurchase(purchase, info)
            manager.restoreStateData.value = if (manager.isSubscribed()) {
                SubscriptionManager.RestoreState.Success
            } else {
                SubscriptionManager.RestoreState.NotFound
            }
            manager.restoreStateData.value = SubscriptionManager.RestoreState.Idle
            // Seconds since the epoch, the same unit as the expiry times; stored only after a
            // reply that is not rejected, whether or not a subscription was found.
            val currentTime = System.currentTimeMillis() / 1000
            manager.settings.prefs.edit().putLong("LAST_RESTORE_PURCHASE_TIME", currentTime).apply()
        }
    }
}
