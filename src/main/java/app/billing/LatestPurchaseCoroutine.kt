package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope

/**
 * 把查询结果及最新的已购买订单回调给调用方
 */
fun CoroutineScope.queryLatestPurchase(
    callback: (Int, Purchase?) -> Unit,
    responseResult: BillingResult,
    manager: PurchaseManager,
    purchaseList: List<Purchase>
) =
        callback(
            responseResult.responseCode,
            PurchaseManager.pickLatestPurchase(manager, purchaseList))
