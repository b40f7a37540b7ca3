package com.renvora.surfvpn.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.billing.PrefsManager
import com.android.billingclient.api.BillingClient
import com.renvora.surfvpn.MainActivity
import com.renvora.surfvpn.R
import com.renvora.surfvpn.vm.LocationsViewModel.ServerItem
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress

/**
 * A verification server's reply for transaction "GPA.1"; its field names are those that
 * PurchaseManager.PurchaseInfo reads, kept in bytes as that class keeps them.
 */
internal fun verificationReply(status: Int, product: String, expires: Long): String = JSONObject()
    .put(String(byteArrayOf(115, 116, 97, 116, 117, 115), Charsets.UTF_8), status)
    .put(String(byteArrayOf(116, 114, 97, 110, 115, 97, 99, 116, 105, 111, 110, 95, 105, 100), Charsets.UTF_8), "GPA.1")
    .put(String(byteArrayOf(112, 114, 111, 100, 117, 99, 116, 95, 105, 100, 101, 110, 116, 105, 102, 105, 101, 114), Charsets.UTF_8), product)
    .put(String(byteArrayOf(101, 120, 112, 105, 114, 101, 115, 95, 116, 105, 109, 101, 115, 116, 97, 109, 112), Charsets.UTF_8), expires)
    .toString()

/** Premium from the main screen's menu: products, retry, purchase verified by a local server. */
@RunWith(RobolectricTestRunner::class)
class PremiumScreenTest {
    // Runs every task queued on the main looper that is due, so UI updates posted by clicks and
    // callbacks land before the asserts that follow.
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (bounded) for the verification reply, which comes back on the main looper. */
    private fun waitFor(done: () -> Boolean) {
        // Polls every 20 ms and drains the main looper each time, until done() holds or 10 s pass.
        // It returns silently on timeout, so the caller's next assert reports the failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle() }
    }

    // Throws if no dialog was shown yet or the latest one has no android.R.id.message view.
    private fun dialogMessage() =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun retryShowsPricesAndVerifiedPurchaseUnlocksPremium() {
        // The verification server answers with the next reply.
        var state = 1
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // repository URL is set.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path gets the same reply. The state variable is read at request time, so changing
        // it between purchases switches the server's answer. The expiry is one day (86400 s)
        // ahead, in seconds since the epoch.
        server.createContext("/") { exchange ->
            val reply = verificationReply(state, "com.renvora.surfvpn.yearly", System.currentTimeMillis() / 1000 + 86400)
                .toByteArray()
            // The exact body length is sent as the content length before the body is written and
            // the stream closed.
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        try {
            // The terms flag is stored before the activity starts so the app opens on the main
            // screen, as the assert below checks. commit() writes synchronously.
            PrefsManager(RuntimeEnvironment.getApplication()).prefs.edit().putBoolean("KEY_IS_TOS_ACCEPTED", true).commit()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            idle()
            val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            assertEquals(R.id.mainFragment, nav.currentDestination?.id)
            shadowOf(activity).clickMenuItem(R.id.action_premium)
            idle()
            val premium = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                .childFragmentManager.primaryNavigationFragment as PremiumFragment
            val b = premium.binding
            assertEquals(View.VISIBLE, b.buttonRetry.visibility)

            // Products are added only now, so the query made by the retry click finds them. Prices
            // are given in micros: 4.99 becomes 4_990_000 and 29.99 becomes 29_990_000.
            BillingClient.StandIn.addProduct("com.renvora.surfvpn.monthly.v2", "subs", "$4.99", 4_990_000, "USD")
            BillingClient.StandIn.addProduct("com.renvora.surfvpn.yearly", "subs", "$29.99", 29_990_000, "USD")
            b.buttonRetry.performClick()
            idle()
            assertEquals(View.VISIBLE, b.cardViewYearly.visibility)
            assertEquals("$4.99 / month", b.textViewMonthlyPrice.text.toString())
            assertEquals("$29.99 / year", b.textViewYearlyPrice.text.toString())
            // Twelve months at $4.99 is $59.88, and 1 - 29.99 / 59.88 ≈ 0.499, shown as 50%.
            assertEquals("Save 50%", b.textViewPriceSave.text.toString())

            val subscriptions = premium.subscriptionManager
            // The repository is reached through the shown fragment's subscription manager, so the
            // local server's URL can only be set once premium is open.
            subscriptions.repository.serverUrl = "http://127.0.0.1:${server.address.port}/verify"
            // Rejected by the server: the error is shown and the user stays unsubscribed.
            BillingClient.StandIn.setNextPurchase("GPA.0", "token-0")
            b.cardViewYearly.performClick()
            // Verification finishes off the main thread. The loop ends once a dialog is showing
            // and a fragment tagged cdf is in the premium fragment's child manager.
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && premium.childFragmentManager.findFragmentByTag("cdf") != null }
            assertEquals(activity.getString(R.string.failed_to_verify_purchase), dialogMessage())
            assertFalse(subscriptions.isSubscribed())

            // State 0 makes the next reply the accepted one, for the same yearly product and with
            // transaction id GPA.1, matching this purchase's order id.
            state = 0
            BillingClient.StandIn.setNextPurchase("GPA.1", "token-1")
            b.cardViewYearly.performClick()
            waitFor { subscriptions.isSubscribed() }
            // One more drain after isSubscribed() turns true lets any dialog work queued with the
            // subscription run before the message is read.
            idle()
            assertEquals(activity.getString(R.string.enjoy_use), dialogMessage())

            // A premium server is no longer locked on the location screen.
            nav.navigateUp(); idle()
            // The location screen is opened anew from main, so its list is built after the
            // subscription is in place.
            nav.navigate(R.id.action_mainFragment_to_locationFragment); idle()
            val location = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                .childFragmentManager.primaryNavigationFragment as LocationFragment
            // first throws if the list holds no server item named jp-tokyo.
            val tokyo = location.viewModel.items.value!!.filterIsInstance<ServerItem>().first { it.server.name == "jp-tokyo" }
            assertTrue(tokyo.connectionStatus != 2)
        } finally {
            // Stops the server with no delay even when an assert fails, so its port and thread do
            // not outlive the test.
            server.stop(0)
        }
    }
}
