/*
 * Checks which AdCoordinator placements are enabled as SubscriptionListener reports subscription
 * states. The install time read from PrefsManager decides whether the first two placements in
 * AdPlacement.entries are on.
 */
package app.ads

import app.ads.AdCoordinator.AdPlacement
import app.billing.PrefsManager
import app.billing.PurchaseManager
import app.billing.SubscriptionManager
import app.billing.SubscriptionManager.SubscriptionState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdPlacementTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PrefsManager(context)
    private val ads = AdCoordinator(SubscriptionManager(prefs, PurchaseManager(context)), prefs, AdFactory(context))

    /**
     * Gives one value per placement, in AdPlacement.entries order, so each expected list has five
     * entries.
     */
    private fun enabled() = AdPlacement.entries.map { ads.getController(it).enabledState.value }

    @Test
    fun placementsFollowSubscriptionAndInstallAge() {
        val listener = SubscriptionListener(ads)
        // First start: the open and connect placements stay off for two hours.
        listener(SubscriptionState.NotSubscribed)
        assertEquals(listOf(false, false, true, true, true), enabled())

        // Moves FIRST_INSTALL_TIME, kept in seconds, back by 7200 s, which is two hours. The
        // listener is then called again so the placements are worked out anew.
        prefs.prefs.edit().putLong("FIRST_INSTALL_TIME", System.currentTimeMillis() / 1000 - 7200).commit()
        listener(SubscriptionState.NotSubscribed)
        assertEquals(listOf(true, true, true, true, true), enabled())

        // A subscription turns every placement off, whatever the install age.
        listener(SubscriptionState.Subscribed)
        assertEquals(listOf(false, false, false, false, false), enabled())
    }
}
