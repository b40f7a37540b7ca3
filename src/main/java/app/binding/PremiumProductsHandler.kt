/*
 * Fills the premium screen once a product refresh ends. With no products it shows the failure text
 * and a retry button. Otherwise it shows both plan cards, sets their prices from each product's
 * JSON, and shows the yearly saving when both prices are known and the yearly plan is cheaper.
 */
package app.binding

import android.view.View
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.PremiumFragment
import org.json.JSONObject
import kotlin.math.ceil

class PremiumProductsHandler(private val fragment: PremiumFragment) :
    (Boolean) -> Unit {

    override fun invoke(isRefreshing: Boolean) {
        // While a refresh is still running, nothing is changed.
        if (!isRefreshing) {
            val products = fragment.subscriptionManager.skuDetails.value
            if (products.isNullOrEmpty()) {
                fragment.binding.viewQuery.visibility = View.VISIBLE
                fragment.binding.progressBarFetching.visibility = View.GONE
                fragment.binding.textViewFetching.visibility = View.VISIBLE
                fragment.binding.textViewFetching.text = fragment.getText(R.string.failed_to_fetch_products)
                fragment.binding.buttonRetry.visibility = View.VISIBLE
            } else {
                fragment.binding.cardViewMonthly.visibility = View.VISIBLE
                fragment.binding.cardViewYearly.visibility = View.VISIBLE
                fragment.binding.viewQuery.visibility = View.GONE

                var onePrice = 0f
                var yearlyPrice = 0f

                fragment.subscriptionManager.skuDetails.value?.forEach { item ->
                    val productInfo = JSONObject(item.originalJson)

                    // Products with other ids are skipped. If an id appears twice, the later
                    // entry's price wins.
                    when (productInfo.optString("productId")) {
                        "com.renvora.surfvpn.monthly.v2" -> {
                            fragment.binding.textViewMonthlyPrice.text =
                                fragment.getString(R.string.price_per_month, productInfo.optString("price"))
                            // The monthly micros are multiplied by 12 to give a yearly cost; for
                            // example, 4_990_000 becomes 59_880_000.
                            onePrice = productInfo.optLong("price_amount_micros").times(12).toFloat()
                        }

                        "com.renvora.surfvpn.yearly" -> {
                            fragment.binding.textViewYearlyPrice.text =
                                fragment.getString(R.string.price_per_year, productInfo.optString("price"))
                            // A product missing price_amount_micros yields 0 from optLong, which
                            // hides the saving text below.
                            yearlyPrice = productInfo.optLong("price_amount_micros").toFloat()
                        }
                    }
                }

                if (onePrice == 0f || yearlyPrice == 0f || onePrice <= yearlyPrice) {
                    fragment.binding.textViewPriceSave.visibility = View.INVISIBLE
                } else {
                    fragment.binding.textViewPriceSave.visibility = View.VISIBLE
                    // For example, 59_880_000 against a yearly 29_990_000 gives ceil(49.92) = 50
                    // percent. ceil rounds any fraction up.
                    val discount = ceil(((onePrice - yearlyPrice) / onePrice) * 100).toInt()
                    fragment.binding.textViewPriceSave.text =
                        fragment.getString(R.string.price_save, discount)
                }
            }
        }
    }
}
