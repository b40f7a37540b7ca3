/*
 * One case walks the split-tunnelling screen end to end. It installs four packages, starts
 * `MainActivity` with the terms already accepted, opens the filter screen from the main screen and
 * picks the mode behind `radioButton2`. It then ticks apps by row and by checkbox, filters the
 * list with the toolbar search and goes back. At the end it checks the selection count, the prefs
 * written on leaving and the main screen's summary label. The waiting is done by polling, because
 * the app list loads and diffs off the main thread.
 */
package com.renvora.surfvpn.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.billing.PrefsManager
import com.renvora.surfvpn.MainActivity
import com.renvora.surfvpn.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Split tunnelling screen (job 6), opened from the main screen's split-tunnelling card. */
@RunWith(RobolectricTestRunner::class)
class FilterScreenTest {
    /**
     * Polls for up to 10 s, idling the main looper every 20 ms. The last `idle()` runs whatever
     * the final change posted. On timeout it returns quietly and leaves the failure to the next
     * assertion.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun includeTwoAppsSearchAndLeave() {
        val app = RuntimeEnvironment.getApplication()
        // Play services is on asset a's always-bypass list (apc.pdp): listed, but cannot be ticked.
        for ((pkg, label) in listOf("org.example.browser" to "Browser", "org.example.mail" to "Mail", "org.example.maps" to "Maps", "com.google.android.gms" to "Play services")) {
            // `nonLocalizedLabel` gives each app a name with no resources behind it, and rows are
            // later found by that name. Only the `com.google` package is flagged as a system app.
            val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; flags = if (pkg.startsWith("com.google")) ApplicationInfo.FLAG_SYSTEM else 0 }
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
        }
        val prefs = PrefsManager(app)
        // `commit()` writes the flag at once, before the activity reads it, so start-up skips the
        // terms step.
        prefs.prefs.edit().putBoolean("KEY_IS_TOS_ACCEPTED", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val nav = host.navController
        idleUntil { nav.currentDestination?.id == R.id.mainFragment }

        activity.findViewById<View>(R.id.viewProxy)!!.performClick()
        idleUntil { nav.currentDestination?.id == R.id.filterFragment }
        // `primaryNavigationFragment` is the fragment of the current destination, here the filter
        // screen.
        val fragment = host.childFragmentManager.primaryNavigationFragment as FilterFragment
        val list = fragment.binding.recyclerView
        val adapter = list.adapter as FilterFragment.AppListAdapter
        idleUntil { adapter.itemCount > 0 }
        // Each call measures and lays the list out again, because its contents change between
        // clicks.
        fun row(name: String): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            return list.findViewHolderForAdapterPosition(adapter.currentList.indexOfFirst { it.name == name })!!.itemView
        }

        // This mode is the one later read back as `kstm` = 1 and shown as "Only selected apps".
        fragment.binding.radioButton2.performClick()
        // Clicking a row and clicking its checkbox both tick an app. The click on Play services
        // changes nothing, so the count stays at 2.
        row("Browser").performClick()
        row("Mail").findViewById<View>(R.id.checkbox)!!.performClick()
        row("Play services").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2 apps selected", fragment.binding.textView.text.toString())

        val search = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("ma", false)
        // Moves the looper clock on 400 ms so that a filter posted with a delay after the query
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        idleUntil { adapter.itemCount == 2 } // ListAdapter diffs off the main thread
        // "ma" matches "Mail" and "Maps" but not "Browser" or "Play services", so the match
        // ignores case.
        assertEquals(listOf("Mail", "Maps"), adapter.currentList.map { it.name })
        // The count also covers ticked apps the filter hides, such as Browser.
        assertEquals("2 apps selected", fragment.binding.textView.text.toString())

        // Leaving the screen is what stores the mode and the selection, so the prefs are read only
        // after the return.
        nav.popBackStack()
        idleUntil { nav.currentDestination?.id == R.id.mainFragment }
        assertEquals(1, prefs.prefs.getInt("kstm", -1))
        // `kstsa` holds package names joined by ";". It is compared as a set because the stored
        // order is not fixed.
        assertEquals(setOf("org.example.browser", "org.example.mail"), prefs.getString("kstsa")!!.split(";").toSet())
        assertEquals("Split tunneling: Only selected apps", activity.findViewById<TextView>(R.id.textViewProxy)!!.text.toString())
    }
}
