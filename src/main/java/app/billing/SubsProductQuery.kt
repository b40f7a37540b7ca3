/*
 * Acts as the callback for a billing connection result. On OK it queries subscription SKU details
 * for the given product ids and routes the answer to the callback through SkuDetailsCallback. Any
 * other code goes straight to the callback with a null list.
 */
package app.billing

import app.callback.SkuDetailsCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.ArrayList

class SubsProductQuery(
    val client: PurchaseManager,
    val skus: List<String>,
    val callback: Function2<Int, List<SkuDetails>?, Unit>
) : Function1<Int, Unit> {
    override fun invoke(p: Int) {
        if (p == BillingClient.BillingResponseCode.OK) {
            // The skus list is copied into a new ArrayList, which the params builder requires.
            client.getBillingClient().querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setType(this@SubsProductQuery.skuType!!).setSkusList(ArrayList(this@SubsProductQuery.skus)).build(), SkuDetailsCallback(this@SubsProductQuery.callback)
            )
        } else {
            callback(p, null)
        }
    }

    /**
     * Initialized during construction, so it is already set whenever invoke runs.
     */
    val skuType = BillingClient.SkuType.SUBS

}
