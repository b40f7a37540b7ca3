/*
 * One case checks the locations screen against a local `ServerSocket` that stands in for the
 * servers' ping targets. A daemon thread accepts and counts each connection. The test opens the
 * list from the main screen, waits for the first pings, refreshes and checks the latency icon. It
 * then clicks a locked premium row, collapses the premium group and picks a free server. At the
 * end it checks the stored selection, the collapsed groups and the main screen's label.
 */
package com.renvora.surfvpn.ui

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.billing.PrefsManager
import com.renvora.surfvpn.MainActivity
import com.renvora.surfvpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** Locations screen (job 5), opened from the main screen's location card. */
@RunWith(RobolectricTestRunner::class)
class LocationScreenTest {
    /**
     * Polls for up to 10 s, idling every 20 ms, then idles once more. On timeout it returns
     * quietly.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lays the list out at 1080×4000 px so that rows up to that height get view holders. `!!`
     * fails for any row outside that area.
     */
    private fun RecyclerView.row(pos: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Port 0 picks a free port. `use` closes the socket when the case ends, which also stops the
     * accept thread.
     */
    @Test
    fun pingLockedRowCollapseAndSelect() = ServerSocket(0).use { server ->
        // The servers' pings connect here (nh.p, names under .localhost).
        System.setProperty("nh.port", server.localPort.toString())
        val accepted = AtomicInteger()
        // Each accepted connection is closed at once and counted. When the socket closes,
        // `accept()` throws, and `runCatching` ends the loop.
        thread(isDaemon = true) { runCatching { while (true) server.accept().close().also { accepted.incrementAndGet() } } }
        val prefs = PrefsManager(RuntimeEnvironment.getApplication())
        prefs.prefs.edit().putBoolean("KEY_IS_TOS_ACCEPTED", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        idleUntil { nav.currentDestination?.id == R.id.mainFragment }
        val label = activity.findViewById<TextView>(R.id.textViewCurLocation)!!
        // Before any pick, the label shows `f-us1`'s name.
        assertEquals("United States - New York", label.text.toString())

        activity.findViewById<View>(R.id.viewLocation)!!.performClick()
        idleUntil { nav.currentDestination?.id == R.id.locationFragment }
        fun list() = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Rows: 0 free group, 1..3 free servers, 4 premium group, 5..6 premium (locked) servers.
        fun shown(id: Int, row: Int = 1) = list().row(row).findViewById<View>(id)!!.visibility == View.VISIBLE
        // Every free row's first ping is back before the refresh, so none is still in flight.
        idleUntil { (1..3).all { shown(R.id.imageViewLatency, it) } }
        // Refresh: every free row is pinged again, then shows its result (icon by latency band).
        // (A local ping can finish before the refresh returns, so the spinner may never be drawn.)
        val pinged = accepted.get()
        // Taking the count first means the wait below measures only the refresh's new connections.
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_refresh_latency, 0)
        // Three new connections, one per free server, plus a visible icon on row 1 mark the
        // refresh as done.
        idleUntil { accepted.get() >= pinged + 3 && shown(R.id.imageViewLatency) }
        assertTrue(accepted.get() >= pinged + 3)
        assertEquals(false, shown(R.id.progressBarLatency))
        val icon = list().row(1).findViewById<ImageView>(R.id.imageViewLatency)!!.drawable
        // A ping answered on loopback falls in the `icon_high` band, while a refused ping in the
        // older screen shows `icon_very_low`.
        assertEquals(R.drawable.icon_high, shadowOf(icon).createdFromResId)

        // Row 5 is a locked premium server. Clicking it opens the premium screen instead of
        // selecting it.
        list().row(5).performClick()
        idleUntil { nav.currentDestination?.id == R.id.premiumFragment }
        assertEquals(R.id.premiumFragment, nav.currentDestination?.id)
        nav.popBackStack()
        idleUntil { nav.currentDestination?.id == R.id.locationFragment }

        // Row 4 is the premium group header. Collapsing it hides its two servers, so 7 rows become
        // 5.
        list().row(4).performClick()
        idleUntil { list().adapter!!.itemCount == 5 }
        assertEquals(5, list().adapter!!.itemCount)

        // Row 2 is the second free server, `f-de1`. Picking it returns to the main screen.
        list().row(2).performClick()
        idleUntil { nav.currentDestination?.id == R.id.mainFragment }
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
        assertEquals("f-de1", prefs.getString("SELECTED_LOCATION"))
        // The collapsed group is stored, so the list reopens with premium still collapsed.
        assertEquals("premium_servers", prefs.getString("COLLAPSED_GROUPS"))
        assertEquals("Germany - Frankfurt", activity.findViewById<TextView>(R.id.textViewCurLocation)!!.text.toString())
    }
}
