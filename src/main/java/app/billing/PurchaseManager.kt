/*
 * Holds the app's single BillingClient and routes purchase updates to whichever callback is stored
 * in onPurchaseResult. The client is built lazily, but init forces it at construction.
 * reportPurchase acknowledges a purchase if needed and then posts its package, product and token
 * to serverUrl, turning the reply into a PurchaseInfo. pickLatestPurchase chooses which purchase
 * callers see, both here and in the flow helpers.
 */
package app.billing

import android.content.Context
import app.vpn.HttpClient
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import org.json.JSONObject

/**
 * GooglePlay订阅管理器，作为GooglePlay订阅业务的入口，维护IAP客户端实例，并持有订单回调。
 */
class PurchaseManager(context: Context) {

    // 订阅上报
    var serverUrl = ""

    /**
     * JSON key names for the report body, filled in init from byte arrays.
     */
    private val packageKey: String
    private val productKey: String
    private val tokenKey: String

    // 应用内订阅
    private val client: BillingClient by lazy {
        // Purchase updates go to the callback that the running purchase flow registered.
        val listener = PurchasesUpdatedListener { result, purchases ->
            onPurchaseResult?.invoke(result.responseCode, pickLatestPurchase(this, purchases))
        }
        BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build()
    }

    // 订阅结果回调
    var onPurchaseResult: ((Int, Purchase?) -> Unit)? = null

    /**
     * Reading isReady only forces the lazy client to be created now; the value is discarded.
     */
    init {
        val packageBytes = byteArrayOf(112, 97, 99, 107, 97, 103, 101, 78, 97, 109, 101)
        packageKey = String(packageBytes, Charsets.UTF_8)
        productKey = String(byteArrayOf(115, 107, 117), Charsets.UTF_8)
        tokenKey = String(byteArrayOf(116, 111, 107, 101, 110), Charsets.UTF_8)
        getBillingClient().isReady
    }

    fun getBillingClient(): BillingClient = client

    // 核销订阅
    fun reportPurchase(purchase: Purchase, onDone: (PurchaseInfo?) -> Unit) {
        val json = JSONObject(purchase.originalJson)
        // A missing "acknowledged" field counts as true, so no acknowledge call is made. The empty
        // listener discards the acknowledge result, and reporting does not wait for it.
        if (!json.optBoolean("acknowledged", true)) {
            val client = getBillingClient()
            // Sits outside the try, so a null token throws to the caller instead of reaching
            // onDone.
            val token = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
            client.acknowledgePurchase(params) { }
        }
        // With no server URL, onDone(null) runs right after any acknowledgement.
        if (serverUrl.isBlank()) { onDone(null) ; return }
        var data: PurchaseInfo? = null
        try {
            val body = JSONObject().apply {
                put(packageKey, json.optString("packageName"))
                // Takes the first entry of "productIds", or else "productId". If neither field is
                // present, the list is empty, [0] throws, and the catch below calls onDone(null).
                put(productKey,
                    arrayListOf<String>().apply {
                        if (json.has("productIds"))
                            json.optJSONArray("productIds")?.let {for (i in 0 until it.length())
                                add(it.optString(i))
                            }
                        else if (json.has("productId")) add(json.optString("productId"))
                    }[0])
                put(tokenKey, purchase.purchaseToken)
            }
            HttpClient.post(serverUrl, body.toString()) { response ->
                try {
                    // A null response leaves data null. A reply that PurchaseInfo cannot parse is
                    // swallowed, so onDone still runs with null.
                    response?.let { data = PurchaseInfo(it) }
                } catch (e: Exception) {
                }
                onDone(data)
            }
        } catch (e: Exception) {
            onDone(null)
        }
    }

    companion object {
        // 选出最新的已购买订单
        fun pickLatestPurchase(manager: PurchaseManager, purchases: List<Purchase>?): Purchase? {
            var latestPurchase: Purchase? = null
            // Drops purchases whose purchaseState is 4; a missing purchaseState counts as 1 and is
            // kept.
            purchases?.filter { JSONObject(it.originalJson).optInt("purchaseState",1) != 4 }
                ?.forEach {
                    // Strictly greater, so ties keep the earlier one: times 100, 200, 200 pick the
                    // first 200.
                    if (latestPurchase == null || it.purchaseTime > latestPurchase!!.purchaseTime)
                        latestPurchase = it
                }
            // Null for a null or empty list, or when every entry was filtered out.
            return latestPurchase
        }
    }

    /**
     * Parses the server's reply using key names built from byte arrays. state uses getInt, so a
     * missing key throws JSONException; the other fields default to "" or 0.
     */
    class PurchaseInfo(source: String) {
        val state: Int
        val orderId: String
        val productId: String
        val expiryTime: Long
        init {
            val statusState = String(
                byteArrayOf(115, 116, 97, 116, 117, 115),
                Charsets.UTF_8
            )
            val orderString = String(
                byteArrayOf(116, 114, 97, 110, 115, 97, 99, 116, 105, 111, 110, 95, 105, 100),
                Charsets.UTF_8
            )
            val productIDString = String(
                byteArrayOf(
                    112,114,111,100,117,99,116,
                    95,105,100,101,110,116,105,
                    102,105,101,114
                ),
                Charsets.UTF_8)
            val expiryString = String(byteArrayOf(
                101,120,112,105,114,101,115,95,
                116,105,109,101,115,116,97,109,
                112
            ),
                Charsets.UTF_8)
            JSONObject(source).let {
                state = it.getInt(statusState)
                orderId = it.optString(orderString)
                productId = it.optString(productIDString)
                expiryTime = it.optLong(expiryString)
            }
        }
    }

}
