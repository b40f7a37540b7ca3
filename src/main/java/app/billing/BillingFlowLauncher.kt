package app.billing

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * 计费客户端就绪后发起订阅购买流程
 */
class BillingFlowLauncher(
    private val manager: PurchaseManager,
    private val callback: (Int, Purchase?) -> Unit,
    private val activity: FragmentActivity,
    private val accountID: String,
    private val details: SkuDetails,
    private val oldProductId: String?,
    private val oldPurchaseToken: String?
) : (Int) -> Unit {

    /**
     * p1 is the client setup result. Only 0 starts the flow; any other code goes to the callback
     * with no purchase.
     */
    override fun invoke(p1: Int) {
        if (p1 == 0) {
            // The callback is registered before the flow starts so that the purchase update is
            // delivered to it.
            manager.onPurchaseResult = callback
            val client = manager.getBillingClient()
            var updateBuilder = BillingFlowParams.SubscriptionUpdateParams.Builder()
            updateBuilder.b = true
            val skuList = ArrayList<SkuDetails?>()
            skuList.add(details)
            // 有旧订单时替换原订阅
            if (!oldProductId.isNullOrBlank()) {
                if (!oldPurchaseToken.isNullOrBlank()) {
                    val hasOldToken = !(TextUtils.isEmpty(oldPurchaseToken) && TextUtils.isEmpty(null))
                    val hasExternalId = !TextUtils.isEmpty(null)
                    if (hasOldToken && hasExternalId) {
                        throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                    }
                    if (!hasOldToken && !hasExternalId) {
                        throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
                    }
                    val updateParams = BillingFlowParams.SubscriptionUpdateParams()
                    updateParams.a = oldPurchaseToken
                    updateParams.b = 1
                    updateBuilder = BillingFlowParams.SubscriptionUpdateParams.Builder()
                    updateBuilder.a = updateParams.a
                    updateBuilder.c = updateParams.b
                }
            }
            val hasDetails = !skuList.isEmpty()
            if (!hasDetails) {
                throw IllegalArgumentException("Details of the products must be provided.")
            }
            if (skuList.contains(null)) {
                throw IllegalArgumentException("SKU cannot be null.")
            }
            if (skuList.size > 1) {
                val first = skuList[0]!!
                val type = first.a()
                for (i in 0 until skuList.size) {
                    val other = skuList[i]!!
                    if (type != "play_pass_subs" && other.a() != "play_pass_subs" && type != other.a()) {
                        throw IllegalArgumentException("SKUs should have the same type.")
                    }
                }
                val packageName = first.b.optString("packageName")
                for (i in 0 until skuList.size) {
                    val other = skuList[i]!!
                    if (type != "play_pass_subs" && other.a() != "play_pass_subs"
                        && packageName != other.b.optString("packageName")) {
                        throw IllegalArgumentException("All SKUs must have the same package name.")
                    }
                }
            }
            val flowParams = BillingFlowParams()
            flowParams.a = hasDetails && !skuList[0]!!.b.optString("packageName").isEmpty()
            flowParams.b = accountID
            flowParams.c = null
            flowParams.d = updateBuilder.a()
            // A copy is passed, so later changes to skuList do not reach the flow parameters.
            flowParams.f = ArrayList(skuList)
            flowParams.g = false
            flowParams.e = x3.b_2.w
            client.c(activity, flowParams)
        } else callback(p1, null)
    }
}
