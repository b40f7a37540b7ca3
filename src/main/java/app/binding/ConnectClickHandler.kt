/*
 * Starts a VPN connection when invoked with an ad result, which this code does not consult. It
 * first forces a free location when the user is not entitled to the selected one. It then copies
 * the notification title, the traffic-stats flag, the per-app allow and deny lists and a server
 * config built from the subscription into static fields of VpnTunnelService. Only after that does
 * it start SurfVpnService with a bare intent. Any exception along the way is reported to
 * Crashlytics instead of crashing.
 */
package app.binding

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.ads.AdCoordinator
import app.billing.AppProxyManager
import app.vpn.VpnTunnelService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.R
import com.renvora.surfvpn.SurfVpnService
import com.renvora.surfvpn.ui.MainFragment

class ConnectClickHandler(private val mainFragment: MainFragment) :
    (AdCoordinator.ShowResult?) -> Unit {
    override fun invoke(result: AdCoordinator.ShowResult?) {
        // The block is deferred until the fragment is at least STARTED, so requireContext and the
        // toast have a live context.
        mainFragment.lifecycleScope.launchWhenStarted {
            try {
                var entry = mainFragment.locationManager.selectedLocation.value
                if ((entry?.index ?: 0) == 2 && !mainFragment.subscriptionManager.isSubscribed()) {
                    // Entries of type 2 need a subscription; without one the first
                    // location of the first group is selected instead.
                    // With no groups or locations this throws. The catch below records it, and no
                    // service is started.
                    val defaultValue = mainFragment.locationManager.groups[0].locations[0]
                    // Writing only on change avoids a redundant emission and a redundant
                    // preference write when the default is already selected.
                    if (defaultValue != mainFragment.locationManager.selectedLocation.value) {
                        mainFragment.locationManager.selectedLocation.value = defaultValue
                        mainFragment.locationManager.prefs.put("SELECTED_LOCATION", defaultValue.domain)
                    }
                    // The entry is re-read so the code below uses the location actually selected;
                    // the toast still shows even if nothing changed.
                    entry = mainFragment.locationManager.selectedLocation.value
                    Toast.makeText(
                        mainFragment.requireContext(),
                        R.string.switch_to_free_server, Toast.LENGTH_SHORT
                    ).show()
                }
                // A null selection starts nothing.
                entry?.let {
                    VpnTunnelService.notificationTitle = mainFragment.formatServerName(it).toString()
                    // A null setting counts as off.
                    VpnTunnelService.speedMonitorEnabled =
                        (mainFragment.themeSettings.showTrafficStats.value == true)
                    // When proxying is unsupported, both app lists keep whatever values the
                    // service fields already held.
                    if (mainFragment.appProxyManager.proxySupported) {
                        // Default mode has no allow list and excludes disallowedPackages.
                        if (mainFragment.appProxyManager.proxyMode.value == AppProxyManager.ProxyMode.Default) {
                            VpnTunnelService.allowedApps = null
                            VpnTunnelService.disallowedApps =
                                mainFragment.appProxyManager.disallowedPackages
                        } else if (mainFragment.appProxyManager.proxyMode.value == AppProxyManager.ProxyMode.Include
                            && !mainFragment.appProxyManager.selectedApps.isNullOrEmpty()
                        ) {
                            // Include: only the selected apps
                            VpnTunnelService.allowedApps =
                                mainFragment.appProxyManager.selectedApps
                            VpnTunnelService.disallowedApps = null
                        } else {
                            // Otherwise the selected apps are excluded as well
                            VpnTunnelService.allowedApps = null
                            // Reached for Exclude, and for Include with an empty selection; for
                            // example selected [a] plus disallowed [b] gives [a, b], and an empty
                            // Include gives just the disallowed packages.
                            VpnTunnelService.disallowedApps = mainFragment.appProxyManager.selectedApps.orEmpty() + mainFragment.appProxyManager.disallowedPackages.orEmpty()
                        }
                    }
                    // connectionRecord is mutated in place, so these fields carry over to later
                    // connects until set again; build() produces the config the service reads.
                    VpnTunnelService.serverConfig = mainFragment.connectionRecord.apply {
                        it.let {
                            location = mainFragment.locationManager.formatEndpoint(it)
                            attempts = 0
                            // Tier 1 gives free and 2 gives monthly; 0 or any other value falls to
                            // annually.
                            plan = when (mainFragment.subscriptionManager.planTier) {
                                1 -> "free"
                                2 -> "monthly"
                                else -> "annually"
                            }
                            account =
                                if (mainFragment.subscriptionManager.isSubscribed()) mainFragment.subscriptionManager.orderId else ""
                            // Both sides are epoch seconds; an expiry of now plus 3600 gives 3600,
                            // and a past expiry or no subscription gives 0.
                            remainingSeconds = if (mainFragment.subscriptionManager.isSubscribed()) {
                                val nowSecs = System.currentTimeMillis() / 1000
                                if (mainFragment.subscriptionManager.expiredTime > nowSecs) {
                                    mainFragment.subscriptionManager.expiredTime - nowSecs
                                } else 0L
                            } else 0L
                        }
                    }.build()
                    // The intent carries only the action and the explicit class; the settings
                    // travel through the static fields assigned above.
                    val intent = Intent("ac").apply {
                        setClass(
                            mainFragment.requireContext(),
                            Class.forName(SurfVpnService::class.java.name)
                        )
                    }
                    mainFragment.requireContext().startService(intent)
                }
            } catch (e: Exception) {
                // This covers an empty group list, a detached fragment and a failed class lookup
                // alike; nothing is rethrown.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
