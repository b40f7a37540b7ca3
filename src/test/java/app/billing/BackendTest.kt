/*
 * Runs the billing backend under Robolectric against shared PrefsManager, LocationManager and
 * AppProxyManager instances. One test loads the config through a fully wired VpnConfigLoader and
 * checks the server groups, the restored selection and the split-tunnel rules. The other pings a
 * local socket and reads the result back from LocationManager.
 */
package app.billing

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.ads.AdCoordinator
import app.ads.AdFactory
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackendTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = PrefsManager(context)
    private val locations = LocationManager(prefs)
    private val proxy = AppProxyManager(context, prefs)

    /**
     * Each call builds its own purchase, subscription and ad objects but reuses this instance's
     * prefs, proxy and locations, so the assertions read the state the loader wrote.
     */
    private fun loader(): VpnConfigLoader {
        val purchases = PurchaseManager(context)
        val subscriptions = SubscriptionManager(prefs, purchases)
        val ads = AdCoordinator(subscriptions, prefs, AdFactory(context))
        return VpnConfigLoader(context, ads, RemoteConfigManager(), prefs, proxy, locations, purchases, subscriptions)
    }

    @Test
    fun loadConfigReadsServersAndSplitTunnelRules() {
        // Both values are stored before loading, so the loader restores this selection and
        // collapses premium_servers, as the checks below show.
        prefs.putString("SELECTED_LOCATION", "f-de1")
        prefs.putString("COLLAPSED_GROUPS", "premium_servers")
        val loader = loader()
        loader.loadConfig()
        // Runs the main-looper work posted during the load, so the results are in place before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, loader.getConfigVersion())
        assertEquals(listOf("free_servers", "premium_servers"), locations.groups.map { it.name })
        assertEquals(listOf(false, true), locations.groups.map { it.isCollapsed })
        val premium = locations.groups[1].locations[0]
        // The first entry of the second group has index 2, so indexes do not restart for each
        // group.
        assertEquals(2, premium.index)
        assertEquals("jp", premium.countryCode)
        assertEquals("p-jp1.localhost", locations.formatEndpoint(premium))
        assertEquals("f-de1", locations.selectedLocation.value?.domain)
        assertFalse(proxy.isAllowed("com.google.android.gms"))
        assertFalse(proxy.isAllowed("com.android.providers.media"))
        assertTrue(proxy.isAllowed("org.example.browser"))
    }

    @Test
    fun pingJobWritesLatencyFromLocalServer() {
        ServerSocket(0).use { server ->
            System.setProperty("nh.port", server.localPort.toString())
            // Accepts and closes every connection; runCatching ends the loop once use closes the
            // socket.
            thread(isDaemon = true) { runCatching { while (true) server.accept().close() } }
            locations.domainSuffix = "localhost"
            val entry = LocationManager.LocationEntry(0, "us-new_york", "f-us1", "us")
            LocationPingJob(CoroutineScope(Dispatchers.Main), listOf(entry), locations).run()
            val deadline = System.currentTimeMillis() + 5000
            // Polls for up to 5 s and idles the main looper each time, because the job runs on
            // Dispatchers.Main.
            while (locations.updates.value != entry && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals(entry, locations.updates.value)
            assertTrue(entry.latencyMs >= 0)
            assertEquals(0, entry.packetLoss)
        }
    }
}
