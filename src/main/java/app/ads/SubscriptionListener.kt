package app.ads

import app.ads.AdCoordinator.AdPlacement
import app.billing.SubscriptionManager.SubscriptionState
import kotlin.math.abs

// Switches the placements on or off whenever the subscription state changes.
class SubscriptionListener(private val owner: AdCoordinator) : (SubscriptionState) -> Unit {
    override fun invoke(state: SubscriptionState) {
        if (state == SubscriptionState.Subscribed) {
            // Subscribers get every placement disabled, which also drops the units.
            AdPlacement.entries.forEach { owner.setPlacement(it, false) }
        } else {
            var effectiveFirstInstallEpochSeconds = 0L
            try {
                // A read failure leaves the value at 0 and is treated as unset.
                effectiveFirstInstallEpochSeconds = owner.prefs.prefs.getLong("FIRST_INSTALL_TIME", 0L)
            } catch (e: Exception) {
            }

            val finalSeconds = if (effectiveFirstInstallEpochSeconds == 0L) {
                // Stored once, so every later start measures from the same moment.
                (System.currentTimeMillis() / 1000).also {
                    val editor = owner.prefs.prefs.edit()
                    editor.putLong("FIRST_INSTALL_TIME", it)
                    editor.apply()
                }
            } else {
                effectiveFirstInstallEpochSeconds
            }

            // abs also counts a recorded time ahead of the clock. 7200 s is two hours; for
            // example, stored 1000 and now 8199 still falls inside.
            if (abs(System.currentTimeMillis() / 1000 - finalSeconds) < 7200L) {

                // Within two hours of the recorded first start, the
                // OpenOrSwitch and ConnectOrDisconnect placements stay off.
                AdPlacement.entries.forEach { placement ->
                    owner.setPlacement(placement, placement != AdPlacement.OpenOrSwitch && placement != AdPlacement.ConnectOrDisconnect)
                }
            } else {
                // Enabling an already-enabled placement changes nothing, so repeated
                // non-subscribed states keep loaded ads.
                AdPlacement.entries.forEach {
                    owner.setPlacement(it, true)
                }
            }
        }
    }
}
