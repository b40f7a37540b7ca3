/*
 * Robolectric cases drive four activities, each started from an explicit intent, and check what
 * each one shows and what it hands back. A `@Before` step clears process-wide state so that every
 * case starts the same way. Shared helpers look up views, move the main looper's clock forward,
 * and measure and lay out a `RecyclerView` so its rows are bound and can be clicked. The loading
 * case waits on the real wall clock and then checks that `MainActivity` is started only once. The
 * locations, protocol and purchase cases pick a row or press retry, then read back the activity's
 * result or the prices it shows.
 */
package com.renvora.surfvpn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.billing.VpnConfigLoader
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

/**
 * The older LoadingActivity, LocationsActivity, ProtocolActivity and PurchaseActivity, each started
 * with an explicit intent, on its main path.
 */
@RunWith(RobolectricTestRunner::class)
class OldLoadingLocationsProtocolPurchaseTest {
    /**
     * One Robolectric application per case, used here to build intents and to look up the strings
     * that are compared.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcessState() {
        // Each case gets a new MyApplication; the config-loaded flag is process-wide.
        VpnConfigLoader::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        // The purchase case expects no products at its start, so products that an earlier case
        // added must not carry over.
        BillingClient.StandIn.clear()
    }

    /**
     * The `!!` makes a missing id throw at the lookup itself, not at a later assertion that would
     * be harder to read.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    /**
     * `idleFor` moves the paused main looper's clock on by `ms` and runs every task that falls due
     * in that span, including delayed posts; the default is 100 ms.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun row(list: RecyclerView, position: Int): View {
        // With no window attached, a `RecyclerView` creates no view holders until it is measured
        // and laid out. The 1080×4000 px exact size binds every row that fits within 4000 px. A
        // position outside that area gets a null holder, and the `!!` then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickRow(list: RecyclerView, position: Int) = row(list, position).performClick()

    @Test
    fun loadingEndsInMainActivity() {
        // `setup()` moves the activity through create, start and resume and makes it visible.
        val controller = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // This host has no Play Services: GoogleApiAvailability's own dialog tells so.
        val playDialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(true, playDialog.isShowing)
        assertTrue(shadowOf(playDialog).message.toString().contains("Google Play services"))
        // Turned while loading: only the new screen goes on.
        val activity = controller.recreate().get()
        // Config and version check pass; with no interstitial it moves on after its 5 s wait, which
        // it measures on the wall clock.
        Thread.sleep(5000)
        // After the 5 s real sleep, the extra 1.5 s of looper time runs the delayed and posted
        // tasks that lead to the next screen.
        idle(1500)
        // `nextStartedActivity` removes each start it returns from the queue. The `null` on the
        // next line therefore shows that exactly one activity was started after the recreate.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun locationsListFreeAndPremiumAndPickReturnsIt() {
        // The license type goes in as the enum ordinal, and the result carries it back the same
        // way.
        val intent = Intent(app, LocationsActivity::class.java)
            .putExtra(AppController.EXTRA_LICENSE_TYPE, LicenseType.LT_FREE.ordinal)
            .putExtra(AppController.EXTRA_LOCATION_ID, "f-de1")
        // Turned once: the pages the pager restores are the ones that refresh.
        val activity = Robolectric.buildActivity(LocationsActivity::class.java, intent).setup().recreate().get()
        idle()
        // Only the pages the pager has restored are found. The expected list below puts the free
        // page first and the premium page second.
        val pages = activity.supportFragmentManager.fragments.filterIsInstance<LocationsActivity.LocationFragment>()
            .map { it.requireView().findViewById<RecyclerView>(R.id.recyclerView)!! }
        @Suppress("UNCHECKED_CAST")
        val ids = pages.map { page -> (page.adapter as ListAdapter<ListItem, *>).currentList.filterIsInstance<LocationItem>().map { it.serverId } }
        assertEquals(listOf(listOf("f-us1", "f-de1", "f-sg1"), listOf("p-jp1", "p-gb1")), ids)

        // A latency refresh with the local server down: a free row shows the failed ping, the
        // lowest latency icon with the red status badge.
        System.setProperty("nh.port", ServerSocket(0).use { it.localPort }.toString())
        // The port set above comes from a socket that was bound and closed at once. Nothing
        // listens on it, so every latency ping is refused.
        shadowOf(activity).clickMenuItem(R.id.action_refresh_latency)
        // The pings run off the main thread, so the loop sleeps and idles for up to 10 s until the
        // success toast appears. On timeout it just stops, and the row assertions below fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != app.getString(R.string.refresh_successfully) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); idle()
        }
        // The row is found by server id because the header and the ad card shift the positions. If
        // the id is missing, `indexOfFirst` gives -1 and `row` fails on the null holder.
        @Suppress("UNCHECKED_CAST")
        val us = row(pages[0], (pages[0].adapter as ListAdapter<ListItem, *>).currentList.indexOfFirst { (it as? LocationItem)?.serverId == "f-us1" })
        assertEquals(R.drawable.icon_very_low, shadowOf(us.findViewById<ImageView>(R.id.imageViewLatency)!!.drawable).createdFromResId)
        val badge = us.findViewById<View>(R.id.textViewStatus)!!
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals(R.drawable.server_status_red_round, shadowOf(badge.background).createdFromResId)

        // The free list also holds its group header and an (empty) native-ad card.
        @Suppress("UNCHECKED_CAST")
        clickRow(pages[0], (pages[0].adapter as ListAdapter<ListItem, *>).currentList.indexOfFirst { (it as? LocationItem)?.serverId == "f-sg1" })
        // The pick ends the screen with `RESULT_OK`, and the chosen id and license come back as
        // extras.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("f-sg1", result.getStringExtra(AppController.EXTRA_LOCATION_ID))
        assertEquals(LicenseType.LT_FREE.ordinal, result.getIntExtra(AppController.EXTRA_LICENSE_TYPE, -1))
    }

    @Test
    fun protocolReturnsTheChosenOne() {
        // The screen opens with protocol 1 selected. Clicking adapter position 2 returns 2, which
        // shows that the returned value is the clicked position.
        val intent = Intent(app, ProtocolActivity::class.java).putExtra(AppController.EXTRA_PROTOCOL, 1)
        val activity = Robolectric.buildActivity(ProtocolActivity::class.java, intent).setup().get()
        idle()
        clickRow(activity.v(R.id.recyclerView), 2)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(2, shadowOf(activity).resultIntent.getIntExtra(AppController.EXTRA_PROTOCOL, -1))
    }

    @Test
    fun purchaseShowsRetryWithoutProductsAndPricesWithThem() {
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        idle()
        // No products exist yet, since `@Before` cleared them, so the retry button shows and the
        // product list stays hidden.
        assertEquals(app.getString(R.string.plan_price), activity.supportActionBar!!.title)
        assertEquals(View.VISIBLE, activity.v<View>(R.id.buttonRetry).visibility)
        assertEquals(View.GONE, activity.v<View>(R.id.scrollViewProducts).visibility)

        // Prices are in micros: 9_990_000 is $9.99 and 59_990_000 is $59.99.
        BillingClient.StandIn.addProduct(PurchaseActivity.MONTHLY_SKU, "subs", "$9.99", 9_990_000, "USD")
        BillingClient.StandIn.addProduct(PurchaseActivity.YEARLY_SKU, "subs", "$59.99", 59_990_000, "USD")
        // Retry queries the products again, and this time they are found.
        activity.v<View>(R.id.buttonRetry).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.v<View>(R.id.scrollViewProducts).visibility)
        fun text(id: Int) = activity.v<TextView>(id).text.toString()
        assertEquals("$9.99 / month", text(R.id.textViewMonthlyPrice))
        // $59.99 / 12 = 4.999…, shown as $4.99, so the per-month figure is cut rather than rounded
        // up. Against 12 × 9.99 = 119.88, the saving is about 49.96%, shown as 50%.
        assertEquals("$4.99 / month", text(R.id.textViewYealyPricePerMonth))
        assertEquals("Save 50%", text(R.id.textViewSave))
    }
}
