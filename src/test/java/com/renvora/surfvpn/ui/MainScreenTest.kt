/*
 * Two shadows let `VpnService` build a tunnel on the JVM. `TunBuilderShadow` records per-app rules
 * and excluded routes in shared companion state and opens a temp file as the tun descriptor.
 * `DetachFdShadow` gives that descriptor an int. The helpers start the main screen with chosen
 * prefs, and `connect` clicks connect, runs `SurfVpnService` with the intent the click sent and
 * waits for `Connected`. The assertions read `VpnTunnelService`'s state holder, its `serverConfig`
 * JSON and the recorded app rules. One case covers the free fallback, disconnecting and the
 * include and exclude modes; the other covers a subscriber.
 */
package com.renvora.surfvpn.ui

import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.RouteInfo
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import app.billing.AppProxyManager
import app.billing.PrefsManager
import app.billing.PurchaseManager
import com.android.billingclient.api.Purchase
import app.view.FragmentMainBinding
import app.vpn.VpnTunnelService
import app.vpn.VpnTunnelService.ConnectionState.Connected
import app.vpn.VpnTunnelService.ConnectionState.Disconnected
import com.renvora.surfvpn.MainActivity
import com.renvora.surfvpn.R
import com.renvora.surfvpn.SurfVpnService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowParcelFileDescriptor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.io.File

/** The host has no tun device: establish() opens a temp file; per-app rules and excluded routes are recorded. */
@Implements(VpnService.Builder::class)
class TunBuilderShadow {
    @RealObject lateinit var real: VpnService.Builder
    /**
     * Each rule is recorded as "+pkg" or "-pkg". The real builder is returned so that chained
     * builder calls keep working.
     */
    @Implementation fun addAllowedApplication(p: String) = real.also { apps += "+$p" }
    @Implementation fun addDisallowedApplication(p: String) = real.also { apps += "-$p" }
    @Implementation fun establish(): ParcelFileDescriptor {
        excluded = real.routes().filter { it.type == RouteInfo.RTN_THROW }.map { it.destination.toString() }
        return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
    }
    /**
     * The companion state is shared by every builder in the process. `connect` clears `apps`,
     * while `excluded` is replaced on each `establish`.
     */
    companion object { val apps = sortedSetOf<String>(); var excluded = listOf<String>() }
}

/** The JVM's FileDescriptor has no raw int to hand over. */
@Implements(ParcelFileDescriptor::class)
class DetachFdShadow : ShadowParcelFileDescriptor() {
    @Implementation fun detachFd() = 99
}

/**
 * A getter, so each use reads the application of the current case.
 */
private val app get() = RuntimeEnvironment.getApplication()

/**
 * Polls for up to 250 × 20 ms = 5 s and returns quietly on timeout. Passing the state that already
 * holds just idles once.
 */
private fun idleUntil(s: VpnTunnelService.ConnectionState) {
    for (i in 1..250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (VpnTunnelService.StateHolder.state.value == s) return
        Thread.sleep(20)
    }
}

/** Starts the app as the launcher does, terms accepted, and returns the main screen. */
private fun startMainScreen(prefs: SharedPreferences.Editor.() -> Unit): MainFragment {
    // The caller's edits run on the same editor, so they are committed together with the terms
    // flag before start-up.
    PrefsManager(app).prefs.edit().putBoolean("KEY_IS_TOS_ACCEPTED", true).apply(prefs).commit()
    ShadowVpnService.setPrepareResult(null) // VPN permission already granted
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleUntil(Disconnected)
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    assertEquals(R.id.mainFragment, host.navController.currentDestination?.id)
    // The current destination's fragment is the `MainFragment`, whose binding and managers the
    // cases drive.
    return host.childFragmentManager.primaryNavigationFragment as MainFragment
}

/** Clicks connect, runs the service with the intent the click sent, waits for the tunnel. */
private fun connect(b: FragmentMainBinding): VpnTunnelService {
    // Cleared so that each connect records only its own per-app rules.
    TunBuilderShadow.apps.clear()
    // The state is still `Disconnected` here, so this only idles once to deliver the start
    // request.
    b.buttonToggle.performClick(); idleUntil(Disconnected)
    val start = shadowOf(app).nextStartedService
    assertEquals(SurfVpnService::class.java.name, start.component?.className)
    // The captured intent is delivered by hand with start id 1. A later stop uses id 2.
    val service = Robolectric.buildService(SurfVpnService::class.java, start).create().startCommand(0, 1).get()
    idleUntil(Connected)
    assertEquals("Connected", b.textViewConnectionState.text.toString())
    return service
}

/**
 * Parses the service's current config. `!!` fails if no connect has set it yet.
 */
private fun record() = JSONObject(VpnTunnelService.serverConfig!!)

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TunBuilderShadow::class, DetachFdShadow::class])
class MainScreenTest {
    @Test
    fun connectFallsBackToFreeLocationAndDisconnectsAfterConfirm() {
        // Both packages are installed so that per-app rules can name them.
        for (pkg in listOf("com.example.mail", "com.android.vending")) // the config forbids vending
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg }
            })
        val main = startMainScreen {
            putString("SELECTED_LOCATION", "p-jp1").putString("kstsa", "com.example.mail;com.android.vending")
        }
        val b = main.binding
        assertEquals("Japan - Tokyo", b.textViewCurLocation.text.toString())

        // No subscription: the premium location gives way to the first free one.
        var service = connect(b)
        assertEquals(app.getString(R.string.switch_to_free_server), ShadowToast.getTextOfLatestToast())
        // The fallback also rewrites the stored selection, so the next start keeps `f-us1`.
        assertEquals("f-us1", PrefsManager(app)["SELECTED_LOCATION"])
        assertEquals("United States - New York", b.textViewCurLocation.text.toString())
        assertEquals(R.drawable.us, shadowOf(b.imageViewLocation.drawable).createdFromResId)
        assertEquals("United States - New York", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
        // Free plan: `o` is empty and `r` is 0, while the subscriber case gets "GPA.1" and a
        // positive `r`.
        assertEquals(listOf("f-us1.localhost", "free", "", 0, "surfvpn-local-client-key", 1, "com.renvora.surfvpn"),
            listOf("h", "pl", "o", "r", "ck", "cv", "a").map { record().get(it) })
        // Default mode: only the apps the config forbids stay outside the tunnel.
        assertEquals(sortedSetOf("-com.android.vending"), TunBuilderShadow.apps)
        // The framework refuses the loopback exclusion; the home network is still kept out.
        assertTrue(TunBuilderShadow.excluded.toString(), "192.168.0.0/16" in TunBuilderShadow.excluded)

        // Disconnect asks first; "yes" sends "ad" to the service.
        b.buttonToggle.performClick(); idleUntil(Connected)
        // The confirm dialog is shown on the main fragment's child manager under the tag "cdf".
        val dialog = (main.childFragmentManager.findFragmentByTag("cdf") as ConfirmDialog).dialog as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idleUntil(Connected)
        val stop = shadowOf(app).nextStartedService
        assertEquals("ad", stop.action)
        // The "ad" intent is handed to the running service with start id 2, which brings it back
        // to `Disconnected`.
        service.onStartCommand(stop, 0, 2); idleUntil(Disconnected)
        assertEquals("Disconnected", b.textViewConnectionState.text.toString())

        // Include: only the selected apps (and this one) use the tunnel; Exclude: they stay out.
        main.appProxyManager.setMode(AppProxyManager.ProxyMode.Include)
        // In Include mode the selected mail app and this package itself are allowed, and
        // `com.android.vending` is not mentioned.
        service = connect(b)
        assertEquals(sortedSetOf("+com.example.mail", "+com.renvora.surfvpn"), TunBuilderShadow.apps)
        // `onRevoke` drops the tunnel at once without the confirm dialog.
        service.onRevoke(); idleUntil(Disconnected) // the next connect needs Disconnected
        main.appProxyManager.setMode(AppProxyManager.ProxyMode.Exclude)
        connect(b)
        // In Exclude mode the selected mail app is disallowed as well as the config's
        // `com.android.vending`.
        assertEquals(sortedSetOf("-com.android.vending", "-com.example.mail"), TunBuilderShadow.apps)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TunBuilderShadow::class, DetachFdShadow::class])
class SubscribedConnectTest {
    @Test
    fun subscriberKeepsPremiumLocationAndSeesRemainingTime() {
        val main = startMainScreen {
            putString("SELECTED_LOCATION", "p-jp1").putLong("LAST_RESTORE_PURCHASE_TIME", System.currentTimeMillis() / 1000)
        }
        // In seconds, the same unit as the expiry passed below.
        val now = System.currentTimeMillis() / 1000
        // A monthly subscription, half an hour left, as the purchase check hands it over.
        main.subscriptionManager.applyPurchase(Purchase("""{"purchaseToken":"t"}""", ""),
            PurchaseManager.PurchaseInfo(verificationReply(0, "com.renvora.surfvpn.monthly.v2", now + 1800)))
        val b = main.binding
        connect(b)
        // With a purchase applied, the premium `p-jp1` stays selected and no free fallback
        // happens.
        assertEquals("Japan - Tokyo", b.textViewCurLocation.text.toString())
        assertEquals(listOf("p-jp1.localhost", "monthly", "GPA.1"), listOf("h", "pl", "o").map { record().get(it) })
        // The 1800 s left at apply time shrinks only by the time spent connecting, so the check
        // allows up to 100 s of drift.
        assertTrue(record().getLong("r") in 1700..1800)
        assertEquals(View.VISIBLE, b.textViewRemaining.visibility)
        // 1800 s reads "30:00", and anything down to "20:00" still matches `[23]\d:\d\d`.
        assertTrue(b.textViewRemaining.text.toString(), Regex("Time remaining: [23]\\d:\\d\\d").matches(b.textViewRemaining.text))
    }
}
