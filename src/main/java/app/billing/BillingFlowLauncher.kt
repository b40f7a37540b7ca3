/*
 * Starts a subscription purchase, or the replacement of an existing one, once it is handed the
 * billing client's setup result. It is used wherever an (Int) -> Unit is expected. On success it
 * registers the caller's callback on PurchaseManager, so the client's purchase listener delivers
 * the outcome. It then builds the flow parameters from details and accountID and launches the flow
 * on activity.
 */
package app.billing

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.json.JSONObject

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
     * p1 is a billing response code. Code 0, which is OK in the Play Billing library, launches the
     * flow; any other code is passed straight to callback with no purchase.
     */
    override fun invoke(p1: Int) {
        if (p1 == 0) {
            // Must be set before launchBillingFlow because the result arrives through
            // PurchaseManager's PurchasesUpdatedListener. It overwrites any callback registered by
            // an earlier flow.
            manager.onPurchaseResult = callback
            val client = manager.getBillingClient()
            var updateParams: BillingFlowParams.SubscriptionUpdateParams? = null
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
                    // Built only when both oldProductId and oldPurchaseToken are non-blank. Only
                    // the token reaches the builder; oldProductId just gates this branch.
                    updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldSkuPurchaseToken(oldPurchaseToken)
                        .setReplaceSkusProrationMode(1)
                        .build()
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
                val type = first.type
                for (i in 0 until skuList.size) {
                    val other = skuList[i]!!
                    if (type != "play_pass_subs" && other.type != "play_pass_subs" && type != other.type) {
                        throw IllegalArgumentException("SKUs should have the same type.")
                    }
                }
                val packageName = JSONObject(first.originalJson).optString("packageName")
                for (i in 0 until skuList.size) {
                    val other = skuList[i]!!
                    if (type != "play_pass_subs" && other.type != "play_pass_subs"
                        && packageName != JSONObject(other.originalJson).optString("packageName")) {
                        throw IllegalArgumentException("All SKUs must have the same package name.")
                    }
                }
            }
            // Uses the first and only SKU in skuList and tags the purchase with accountID.
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuList[0]!!)
                .setObfuscatedAccountId(accountID)
            // Without update params the flow is a plain new purchase rather than a replacement.
            updateParams?.let { flowParams.setSubscriptionUpdateParams(it) }
            // The returned BillingResult is not read; the outcome reaches callback only through
            // the listener.
            client.launchBillingFlow(activity, flowParams.build())
        } else callback(p1, null)
    }
}
