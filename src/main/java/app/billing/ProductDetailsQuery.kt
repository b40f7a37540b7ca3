/*
 * Holds a billing result and SKU list so that running it passes the response code and the list to
 * the callback.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails

class ProductDetailsQuery(val callback: Function2<Int, List<SkuDetails>?, Unit>,
                          val billingResult: BillingResult, val skuDetails: List<SkuDetails>) : Runnable {

    override fun run() {
        callback(billingResult.responseCode, skuDetails)
    }
}
