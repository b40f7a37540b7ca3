/*
 * Holds the subscription record and drives three billing flows, each guarded by its own LiveData
 * state so a second call is ignored while one is running. The order token, id, SKU and expiry in
 * epoch seconds are loaded from preferences at construction and decide the starting Subscribed or
 * NotSubscribed value. loadSkuDetails must fill skuDetails before startPurchase can find a SKU.
 * Purchases and restores open a billing connection, then go through repository verification, whose
 * callbacks call applyPurchase to rewrite the in-memory record and preferences when the result is
 * still subscribed.
 */
package app.billing

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

class SubscriptionManager(
        val settings: PrefsManager,
        val repository: PurchaseManager
) {
    private var orderToken: String? = settings.getString("KEY_PREMIUM_ORDER_TOKEN")
    var orderId: String? = settings.getString("PREMIUM_ORDER_ID")
        private set
    private var orderSku: String? = settings.getString("PREMIUM_ORDER_SKU")
    /**
     * A stored value that cannot be read as a long falls back to 0, which counts as already
     * expired.
     */
    var expiredTime: Long = try {
        settings.prefs.getLong("PREMIUM_ORDER_EXPIRED_TIME", 0L)
    } catch (e: Exception) {
        0L
    }
        private set

    /**
     * Copies the fields into locals for the null-safe checks. Any blank part, or an expiry not
     * later than now, starts the state as NotSubscribed: for example, expiry 1000 with now at 1000
     * is not subscribed.
     */
    private val subscriptionLazy = lazy {
        val orderId = orderId
        val orderSku = orderSku
        val orderToken = orderToken
        MutableLiveData(
                if (orderId.isNullOrBlank() ||
                        orderSku.isNullOrBlank() ||
                        orderToken.isNullOrBlank() ||
                        expiredTime <= System.currentTimeMillis() / 1000) {
                    SubscriptionState.NotSubscribed
                } else {
                    SubscriptionState.Subscribed
                }
        )
    }

    private val subscriptionStatus: MutableLiveData<SubscriptionState> by subscriptionLazy
    val subscriptionState = subscriptionStatus

    private val loadingData: MutableLiveData<Boolean> = MutableLiveData(false)
    val loading
        get() = loadingData

    private val skuDetailsData = MutableLiveData<List<SkuDetails>>()
    val skuDetails
        get() = skuDetailsData

    val purchaseStateData = MutableLiveData(PurchaseState.Idle)
    val purchaseState
        get() = purchaseStateData

    val restoreStateData = MutableLiveData(RestoreState.Idle)
    val restoreState
        get() = restoreStateData

    fun isSubscribed() = subscriptionStatus.value == SubscriptionState.Subscribed

    // 1: 未订阅, 2: 月度订阅, 3: 其他订阅
    val planTier
        get() = if (!isSubscribed()) {
            1
        } else when (orderSku) {
            "com.renvora.surfvpn.monthly", "com.renvora.surfvpn.monthly.v2" -> 2
            else -> 3
        }

    fun loadSkuDetails() {
        // Skips the query while one is in flight. The callback clears loading for every result,
        // but skuDetails only changes on result 0, so a failed query keeps the old list.
        if (loadingData.value == true) {
            return
        }
        loadingData.value = true
        val querySku = listOf("com.renvora.surfvpn.monthly.v2", "com.renvora.surfvpn.yearly")
        repository.getBillingClient().startConnection(BillingSetupListener(SubsProductQuery(repository, querySku) { result, skuDetails ->
            if (result == 0) {
                skuDetailsData.value = skuDetails
            }
            loadingData.value = false
        }))
    }

    fun startPurchase(activity: FragmentActivity, sku: String) {
        if (purchaseStateData.value != PurchaseState.Idle) {
            return
        }
        // If several details share the SKU, the last one is used; a missing entry, including a
        // list that was never loaded, fails at once.
        val skuDetail = skuDetailsData.value?.filter { it.sku == sku }?.lastOrNull()
        if (skuDetail == null) {
            purchaseStateData.value = PurchaseState.BillErr
            purchaseStateData.value = PurchaseState.Idle
        } else {
            purchaseStateData.value = PurchaseState.Billing
            // When the user is already subscribed, the current SKU and token are passed along with
            // the new one; otherwise both are null.
            val launcher = BillingFlowLauncher(
                    repository,
                    PurchaseUpdateListener(this),
                    activity,
                    settings.userId,
                    skuDetail,
                    if (isSubscribed()) orderSku else null,
                    if (isSubscribed()) orderToken else null
            )
            repository.getBillingClient().startConnection(BillingSetupListener(launcher))
        }
    }

    fun restorePurchases() {
        if (restoreStateData.value != RestoreState.Idle) {
            return
        }
        restoreStateData.value = RestoreState.Querying
        val queryCallback = SubsQueryCallback(repository) { result, purchase ->
            when (result) {
                0 -> {
                    if (purchase != null) {
                        restoreStateData.value = RestoreState.Verifying
                        repository.reportPurchase(purchase, RestoreVerifyCallback(this, purchase))
                    } else {
                        // A successful query with no purchase wipes the stored record and forces
                        // NotSubscribed; commit writes synchronously before NotFound is published.
                        settings.prefs.edit().apply {
                            remove("KEY_PREMIUM_ORDER_TOKEN")
                            remove("PREMIUM_ORDER_ID")
                            remove("PREMIUM_ORDER_SKU")
                            remove("PREMIUM_ORDER_EXPIRED_TIME")
                            orderToken = null
                            orderId = null
                            orderSku = null
                            expiredTime = 0
                            subscriptionStatus.value = SubscriptionState.NotSubscribed
                        }.commit()
                        restoreStateData.value = RestoreState.NotFound
                        restoreStateData.value = RestoreState.Idle
                    }
                }
                else -> {
                    restoreStateData.value = RestoreState.QueryErr
                    restoreStateData.value = RestoreState.Idle
                }
            }
        }
        repository.getBillingClient().startConnection(BillingSetupListener(queryCallback))
    }

    /**
     * A blank token, order id or product id, or an expiry not after the current second, gives
     * NotSubscribed. The order fields and preferences are only overwritten when the result is
     * subscribed, so a rejected record leaves the previous values untouched even though the state
     * drops to NotSubscribed.
     */
    fun applyPurchase(purchase: Purchase, info: PurchaseManager.PurchaseInfo) {
        subscriptionStatus.value = if (purchase.purchaseToken.isBlank() ||
                info.orderId.isBlank() ||
                info.productId.isBlank()) {
            SubscriptionState.NotSubscribed
        } else {
            if (info.expiryTime > System.currentTimeMillis() / 1000) {
                SubscriptionState.Subscribed
            } else {
                SubscriptionState.NotSubscribed
            }
        }
        if (isSubscribed()) {
            orderToken = purchase.purchaseToken
            orderId = info.orderId
            orderSku = info.productId
            expiredTime = info.expiryTime
            settings.prefs.edit().apply {
                putString("KEY_PREMIUM_ORDER_TOKEN", orderToken)
                putString("PREMIUM_ORDER_ID", orderId)
                putString("PREMIUM_ORDER_SKU", orderSku)
                putLong("PREMIUM_ORDER_EXPIRED_TIME", expiredTime)
            }.commit()
        }
    }

    enum class SubscriptionState {
        NotSubscribed,
        Subscribed
    }

    enum class PurchaseState {
        Idle,
        Success,
        Billing,
        BillErr,
        Verifying,
        VerifyErr
    }

    enum class RestoreState {
        Idle,
        Success,
        Querying,
        QueryErr,
        NotFound,
        Verifying,
        VerifyErr
    }
}
