package com.renvora.surfvpn

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.billing.BillingFlowLauncher
import app.billing.BillingSetupListener
import app.billing.PurchaseUpdateListener
import app.billing.SubsProductQuery
import app.billing.SubscriptionManager
import app.billing.PurchaseManager
import app.di.DaggerAppComponent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails

/**
 * The older screens' billing, joined onto PurchaseManager's client and SubscriptionManager's
 * purchase handling (verification and stored order), so a purchase made here counts everywhere.
 */
class BillingManager {

    fun interface ProductsCallback {
        fun onResult(skuDetailsList: List<@JvmSuppressWildcards SkuDetails>?, responseCode: Int)
    }

    fun interface PurchaseCallback {
        fun onResult(responseCode: Int)
    }

    private val component: DaggerAppComponent.SingletonComponent
        get() = MyApplication.getInstance().generatedComponent() as DaggerAppComponent.SingletonComponent
    private val purchaseManager: PurchaseManager get() = component.purchaseManagerProvider.get()
    private val subscriptionManager: SubscriptionManager get() = component.subscriptionManagerProvider.get()

    /** Products of the last successful query, by sku; a purchase needs its product from here. */
    private val products = HashMap<String, SkuDetails>()

    /** Queries subscription products (the only type PurchaseManager's query asks for). */
    fun queryProducts(type: String, skus: List<String>, callback: ProductsCallback) {
        purchaseManager.getBillingClient().startConnection(BillingSetupListener(SubsProductQuery(purchaseManager, skus) { code, list ->
            list?.forEach { products[it.sku] = it }
            callback.onResult(list, code)
        }))
    }

    /**
     * Starts the purchase flow; the result goes to SubscriptionManager (verify, store) and its code
     * to callback. A product not queried before answers ITEM_UNAVAILABLE. The offer code has no
     * place in this billing API and is not sent.
     */
    fun launchPurchase(activity: Activity, sku: String, offerCode: String?, callback: PurchaseCallback) {
        val details = products[sku]
        if (details == null || activity !is FragmentActivity) {
            callback.onResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
            return
        }
        val manager = subscriptionManager
        val launcher = BillingFlowLauncher(purchaseManager, { code, purchase ->
            PurchaseUpdateListener(manager).invoke(code, purchase)
            callback.onResult(code)
        }, activity, manager.settings.userId, details, null, null)
        purchaseManager.getBillingClient().startConnection(BillingSetupListener(launcher))
    }
}
