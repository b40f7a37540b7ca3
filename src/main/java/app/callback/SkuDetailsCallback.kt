/*
 * Moves a billing product details answer onto the main looper and posts a ProductDetailsQuery
 * built from the callback, the result and the list.
 */
package app.callback

import android.os.Handler
import android.os.Looper
import app.billing.ProductDetailsQuery
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

/** Hands a product details answer to the callback on the main thread. */
class SkuDetailsCallback(private val callback: (Int, List<SkuDetails>?) -> Unit) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<SkuDetails>?) {
        // A null list is replaced by an empty one before posting, so ProductDetailsQuery is never
        // given null details.
        Handler(Looper.getMainLooper()).post(ProductDetailsQuery(callback, billingResult, skuDetails ?: emptyList()))
    }
}
