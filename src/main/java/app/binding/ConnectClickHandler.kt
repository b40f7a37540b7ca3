package app.binding

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.ads.AdCoordinator
import app.billing.AppProxyManager
import app.billing.SubscriptionManager
import app.vpn.VpnTunnelService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.R
import com.renvora.surfvpn.SurfVpnService
import com.renvora.surfvpn.ui.MainFragment

class ConnectClickHandler(private val mainFragment: MainFragment) :
    (AdCoordinator.ShowResult?) -> Unit {
    override fun invoke(result: AdCoordinator.ShowResult?) {
        // The block starts only once the fragment is at least STARTED, and it suspends while the
        // fragment is below that state.
        mainFragment.lifecycleScope.launchWhenStarted {
            try {
                var entry = mainFragment.protocolViewModel.entries.value
                // A null entry counts as index 0, so it skips the fallback.
                if ((entry?.index ?: 0) == 2 && !mainFragment.sessionState.isSubscribed()) {
                    // Entries of type 2 need a subscription; without one the first
                    // location of the first group is selected instead.
                    val protocolManager = mainFragment.protocolViewModel
                    // With no groups or locations this throws. The catch below records it, and no
                    // service is started.
                    val defaultValue = mainFragment.protocolViewModel.groups[0].locations[0]
                    // The state and the preference are written only when the fallback differs from
                    // the current value.
                    if (defaultValue != protocolManager.entriesState.value) {
                        protocolManager.entriesState.j(defaultValue)
                        protocolManager.prefs.put("SELECTED_LOCATION", defaultValue.domain)
                    }
                    // Entries are re-read after the state change so that the rest of the setup
                    // uses the current value.
                    entry = mainFragment.protocolViewModel.entries.value
                    Toast.makeText(
                        mainFragment.T(),
                        R.string.switch_to_free_server, Toast.LENGTH_SHORT
                    ).show()
                }
                // With a null entry nothing is configured and no service is started.
                entry?.let {
                    VpnTunnelService.notificationTitle = mainFragment.formatServerName(it).toString()
                    // Only an exact true enables it; null counts as false.
                    VpnTunnelService.speedMonitorEnabled =
                        (mainFragment.connectionRepository.keyboardStatus.value == true)
                    // When proxying is unsupported, allowedApps and disallowedApps keep whatever
                    // values they held before.
                    if (mainFragment.proxyViewModel.proxySupported.value) {
                        // Default mode has no allow list and excludes allowedPackages.
                        if (mainFragment.proxyViewModel.modeLiveData.value == AppProxyManager.ProxyMode.Default) {
                            VpnTunnelService.allowedApps = null
                            VpnTunnelService.disallowedApps =
                                mainFragment.proxyViewModel.allowedPackages
                        } else if (mainFragment.proxyViewModel.modeLiveData.value == AppProxyManager.ProxyMode.Include
                            && mainFragment.proxyViewModel.selectedApps.isNotEmpty()
                        ) {
                            // Include: only the selected apps
                            VpnTunnelService.allowedApps =
                                mainFragment.proxyViewModel.selectedApps
                            VpnTunnelService.disallowedApps = null
                        } else {
                            // Otherwise the selected apps are excluded as well
                            VpnTunnelService.allowedApps = null
                            // This covers Exclude, Include with an empty selection, and a null
                            // mode.
                            VpnTunnelService.disallowedApps = mainFragment.proxyViewModel.selectedApps + mainFragment.proxyViewModel.allowedPackages
                        }
                    }
                    VpnTunnelService.serverConfig = mainFragment.deviceInfoBuilder.apply {
                        it.let {
                            location = mainFragment.protocolViewModel.formatEndpoint(it)
                            // The attempt count restarts at 0 on every connect.
                            attempts = 0
                            plan = when (mainFragment.sessionState.planTier) {
                                SubscriptionManager.PlanTier.Free -> "free"
                                SubscriptionManager.PlanTier.Monthly -> "monthly"
                                SubscriptionManager.PlanTier.Annually -> "annually"
                            }
                            account =
                                if (mainFragment.sessionState.isSubscribed()) mainFragment.sessionState.orderId else ""
                            // Seconds until expiry, e.g. expiredTime 1000 and now 400 give 600.
                            // Past expiry, or without a subscription, this is 0 and never
                            // negative.
                            remainingSeconds = if (mainFragment.sessionState.isSubscribed()) {
                                val nowSecs = System.currentTimeMillis() / 1000
                                if (mainFragment.sessionState.expiredTime > nowSecs) {
                                    mainFragment.sessionState.expiredTime - nowSecs
                                } else 0L
                            } else 0L
                        }
                    }.build()
                    val intent = Intent("ac").apply {
                        setClass(
                            mainFragment.T(),
                            Class.forName(SurfVpnService::class.java.name)
                        )
                    }
                    // The static fields above are all assigned before the start request is sent.
                    mainFragment.T().startService(intent)
                }
            } catch (e: Exception) {
                // Any failure above is recorded and swallowed. Because the service start is the
                // last step, it does not happen.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
