/*
 * Drives the legacy activities under Robolectric from one test, in a fixed order. First come the
 * app-proxy and picker screens together with the new filter screen and the tunnel, then feedback
 * posted to a local HttpServer, then the web, dialog, native-ad and offer-wall screens. The server
 * runs only for the first two phases and is stopped in finally. Shared helpers idle the main
 * looper until a condition holds and flatten view trees into their texts for comparison.
 */
package com.renvora.surfvpn

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.billing.AppProxyManager
import app.di.DaggerAppComponent
import app.vpn.VpnTunnelService
import com.renvora.surfvpn.ui.FilterFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import java.net.InetSocketAddress
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The older app-proxy, select-apps, feedback, web, dialog, native-ad and offer-wall screens, each
 * started by an explicit intent as the old app did. One test method: the config is loaded once per
 * process (VpnConfigLoader.initialized), so the screens share one application.
 */
@RunWith(RobolectricTestRunner::class)
class OldAppProxyFeedbackWebOfferwallTest {
    private val app = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * The cast exposes the application's component providers, through which the test reaches the
     * config loader and AppProxyManager.
     */
    private val component get() = app.generatedComponent() as DaggerAppComponent.SingletonComponent

    /**
     * Idles the main looper every 10 ms until done() is true or 5 s pass, then idles once more. It
     * never fails by itself, so callers assert afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Unlike AppStartTest's helper, this one keeps hidden and blank texts, and it counts an
     * EditText or a button as a TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * Measures and lays out the list in a 1080 by 1920 frame, so its child views exist for
     * getChildAt and findViewHolderForAdapterPosition.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }

    @Test
    fun oldScreensWorkWhenStartedByIntent() {
        // Has room for one body; add throws if a second post arrives before the first is polled.
        val bodies = ArrayBlockingQueue<String>(1)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/feedback") { ex ->
            bodies.add(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            // The length 2 matches the two-byte "{}" body.
            ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        try {
            // The running config: a newer remote copy of asset a whose "afe" is this server.
            val a = JSONObject(app.assets.open("a").reader().readText())
                .put("v", "2").put("afe", "http://127.0.0.1:${server.address.port}/feedback")
            // Fetches VpnConfigLoader from the component before the remote defaults are set; the
            // instance itself is not kept.
            component.vpnManagerProvider.get()
            // ac2v "2" matches the "v" put into the copy, and ac2 carries the copy as text.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("ac2v" to "2", "ac2" to a.toString(), "lc2v" to "0", "lc2" to ""))
            appProxyAndSplitTunnelScreenShareOneState()
            feedbackChecksAndPosts(bodies)
        } finally {
            server.stop(0)
        }
        webDialogAndNativeAdScreens()
        offerwallListsOffers()
    }

    private fun appProxyAndSplitTunnelScreenShareOneState() {
        // Both apps have flags 0, not FLAG_SYSTEM, so InstalledApps.load can list them.
        for ((pkg, label) in listOf("org.example.browser" to "Browser", "org.example.mail" to "Mail"))
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; name = label }
            })
        var proxy = Robolectric.buildActivity(AppProxyActivity::class.java).setup().get()
        var grid = proxy.findViewById<RecyclerView>(R.id.recyclerView)!!.laidOut()
        // With nothing selected, the grid holds only the add tile.
        assertEquals(listOf("Add apps"), texts(grid))
        grid.getChildAt(0).performClick()
        // The tile starts SelectAppsActivity for a result; the same intent is replayed into the
        // picker built next.
        var pick = shadowOf(proxy).nextStartedActivityForResult
        assertEquals(SelectAppsActivity::class.java.name, pick.intent.component?.className)

        // Counts the live threads named Picasso-Dispatcher, to check that the picker frees its
        // image loader when destroyed.
        val loaders = { Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" } }
        val loadersBefore = loaders()
        val picker = Robolectric.buildActivity(SelectAppsActivity::class.java, pick.intent).setup()
        var select = picker.get()
        val apps = select.findViewById<RecyclerView>(R.id.recyclerView)!!.laidOut()
        (0 until apps.childCount).map { apps.getChildAt(it) }.first { "Browser" in texts(it) }.performClick()
        // Leaving by back returns RESULT_OK, with the ticked package list under
        // EXTRA_SELECTED_APPS.
        select.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        var result = shadowOf(select).resultIntent
        assertEquals(listOf("org.example.browser"), result.getStringArrayListExtra(AppController.EXTRA_SELECTED_APPS))
        // Closed, the picker's image loader goes with its thread.
        picker.pause().stop().destroy()
        // Waits up to 5 s for the thread count to fall back to its value from before the picker
        // opened.
        idleUntil { loaders() == loadersBefore }
        assertEquals(loadersBefore, loaders())

        // Delivers the picker's result to the proxy screen. The switch click then turns the switch
        // on, which the checks below read as the Include mode.
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK, result)
        proxy.findViewById<View>(R.id.enableSwitch)!!.performClick()
        // The grid grows to the selected app plus the add tile once the result is applied.
        idleUntil { grid.adapter!!.itemCount == 2 }
        assertEquals(listOf("Browser", "Add apps"), texts(grid.laidOut()))
        // The old screen's choices reach the split-tunnel settings the tunnel uses.
        val manager = component.appProxyManagerProvider.get()
        // Both the selection and the mode have reached AppProxyManager, the state that
        // InstalledApps.load reads back later.
        assertEquals(setOf("org.example.browser"), manager.selectedApps)
        assertEquals(AppProxyManager.ProxyMode.Include, manager.proxyMode.value)

        // The new split-tunnel screen changes them: all apps except the selected, Mail ticked too.
        app.getPrefs().edit().putBoolean("KEY_IS_TOS_ACCEPTED", true).commit()
        ShadowVpnService.setPrepareResult(null) // VPN permission already granted
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        idleUntil { host.navController.currentDestination?.id == R.id.mainFragment }
        // viewProxy on the main screen opens the filter screen.
        main.findViewById<View>(R.id.viewProxy)!!.performClick()
        idleUntil { host.navController.currentDestination?.id == R.id.filterFragment }
        val filter = host.childFragmentManager.primaryNavigationFragment as FilterFragment
        val list = filter.binding.recyclerView
        idleUntil { list.adapter!!.itemCount > 0 }
        // After this choice the mode is Exclude, as the final checks of this method show.
        filter.binding.radioButton3.performClick()
        // Lays the list out first so the Mail row's view holder exists, then ticks Mail by its
        // index in the adapter's current list.
        list.laidOut().findViewHolderForAdapterPosition((list.adapter as FilterFragment.AppListAdapter).currentList.indexOfFirst { it.name == "Mail" })!!.itemView.performClick()
        host.navController.popBackStack()
        idleUntil { host.navController.currentDestination?.id == R.id.mainFragment }
        // Connecting hands the last choice to the tunnel.
        main.findViewById<View>(R.id.buttonToggle)!!.performClick()
        idleUntil { VpnTunnelService.disallowedApps != null }
        // In Exclude mode the tunnel gets only a disallowed set, which holds both ticked apps;
        // containsAll allows other entries in it too.
        assertEquals(null, VpnTunnelService.allowedApps)
        assertTrue(VpnTunnelService.disallowedApps!!.containsAll(setOf("org.example.browser", "org.example.mail")))

        // Opened again, the old screen shows that choice, and a picker left unchanged keeps it.
        proxy = Robolectric.buildActivity(AppProxyActivity::class.java).setup().get()
        grid = proxy.findViewById<RecyclerView>(R.id.recyclerView)!!.laidOut()
        // The old grid now lists both apps before the add tile.
        assertEquals(listOf("Browser", "Mail", "Add apps"), texts(grid))
        // The switch shows on only for the Include mode, so the Exclude mode leaves it off.
        assertEquals(false, proxy.findViewById<SwitchCompat>(R.id.enableSwitch)!!.isChecked)
        // Child 2 is the add tile, placed after the two app tiles.
        grid.getChildAt(2).performClick()
        pick = shadowOf(proxy).nextStartedActivityForResult
        select = Robolectric.buildActivity(SelectAppsActivity::class.java, pick.intent).setup().get()
        // Backing out without ticking anything still returns the current selection.
        select.onBackPressed()
        result = shadowOf(select).resultIntent
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK, result)
        // The selection is kept and stored under "kstsa", joined by semicolons, and the mode stays
        // Exclude.
        assertEquals(setOf("org.example.browser", "org.example.mail"), manager.selectedApps)
        assertEquals(setOf("org.example.browser", "org.example.mail"), app.getPrefs().getString("kstsa", "")!!.split(";").toSet())
        assertEquals(AppProxyManager.ProxyMode.Exclude, manager.proxyMode.value)
    }

    /**
     * The email check first fails and shows a dialog; a valid form is then sent to the local
     * server, and the test waits for the success dialog.
     */
    private fun feedbackChecksAndPosts(bodies: ArrayBlockingQueue<String>) {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.editTextEmail)!!.setText("not an email")
        activity.findViewById<EditText>(R.id.editTextContent)!!.setText("Hello")
        // The counter shows the length of "Hello" out of 100.
        assertEquals("5/100", activity.findViewById<TextView>(R.id.textViewLen)!!.text.toString())
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_feedback))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogTexts().contains(activity.getString(R.string.feedback_please_enter_a_valid_email)))

        activity.findViewById<EditText>(R.id.editTextEmail)!!.setText("user@example.com")
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_feedback))
        // Runs the pending transaction so that the progress fragment tagged "pdf" can be found.
        activity.supportFragmentManager.executePendingTransactions()
        val progress = activity.supportFragmentManager.findFragmentByTag("pdf")!!.requireView()
        assertEquals(activity.getString(R.string.processing), progress.findViewById<TextView>(R.id.textViewMsg)!!.text.toString())
        // Waits up to 5 s for the server to receive the posted JSON; a null from poll fails the !!
        // here.
        val body = JSONObject(bodies.poll(5, TimeUnit.SECONDS)!!)
        assertEquals("user@example.com", body.getString("email"))
        assertEquals("Hello", body.getString("feedback"))
        idleUntil { dialogTexts().contains(activity.getString(R.string.feedback_send_success)) }
        assertTrue(dialogTexts().contains(activity.getString(R.string.feedback_send_success)))
    }

    private fun webDialogAndNativeAdScreens() {
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java)
            .putExtra(AppController.EXTRA_FILE, "tos.html").putExtra(AppController.EXTRA_TITLE, "Terms")).setup().get()
        assertEquals("Terms", web.supportActionBar!!.title)
        assertEquals("file:///android_asset/tos.html", shadowOf(web.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)

        val dialog = Robolectric.buildActivity(DialogActivity::class.java, Intent(app, DialogActivity::class.java)
            .putExtra(DialogActivity.contentKey, "Hello")).setup().get()
        assertEquals("Hello", dialog.findViewById<TextView>(R.id.textViewContent)!!.text.toString())
        // OK closes the dialog screen.
        dialog.findViewById<View>(R.id.btnOK)!!.performClick()
        assertTrue(dialog.isFinishing)

        // No native ad is ever loaded, so both native screens close at once.
        assertTrue(Robolectric.buildActivity(NativeAdActivity::class.java).setup().get().isFinishing)
        assertTrue(Robolectric.buildActivity(NativeAdFullScreenActivity::class.java).setup().get().isFinishing)
    }

    /**
     * Reading the list depth-first gives two offers of three texts each, in list order.
     */
    private fun offerwallListsOffers() {
        val activity = Robolectric.buildActivity(OfferwallActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!.laidOut()
        assertEquals(listOf("Watch a video", "+30 minutes", "Loading", "Rate us", "+60 minutes", "Go"), texts(list))
    }
}
