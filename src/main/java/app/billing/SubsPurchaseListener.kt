package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Hands the latest bought subscription of a purchases query to the callback on the main thread. */
class SubsPurchaseListener(
    private val manager: PurchaseManager,
    private val callback: (Int, Purchase?) -> Unit
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        MainScope().launch { queryLatestPurchase(callback, billingResult, manager, purchases) }
    }
}
