/*
 * Forwards the billing client's setup result code to a callback, and reports a lost service
 * connection to the same callback as -1.
 */
package app.billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingSetupListener(private val listener: (Int) -> Unit) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        listener(billingResult.responseCode)
    }

    override fun onBillingServiceDisconnected() {
        listener(-1)
    }
}
