package app.ads

import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.billing.PrefsManager
import app.billing.SubscriptionManager

// Owns one AdController per AdPlacement and creates the units of each
// placement when it is enabled.
class AdCoordinator(
    val billing: SubscriptionManager,
    val prefs: PrefsManager,
    private val adFactory: AdFactory
) {
    enum class ShowResult { NotReady, Skipped, Completed }

    // Set once the ad placements follow the subscription state (VpnConfigLoader.loadConfig).
    var initialized = false

    // One controller per placement, indexed by ordinal.
    private val controllers = Array(AdPlacement.count) { AdController() }

    enum class AdPlacement {
        OpenOrSwitch,
        ConnectOrDisconnect,
        MainBanner,
        Rewarded,
        Native;

        companion object {
            /**
             * Sizes the controllers array, so adding a placement adds a controller.
             */
            val count = values().size
        }
    }

    // Enables a placement, creating its units if it has none yet, or
    // disables it and drops its units.
    fun setPlacement(placement: AdPlacement, isEnabled: Boolean) {
        val adController = this.controllers[placement.ordinal]
        if (isEnabled) {
            // Units are only created when the controller has none, so
            // re-enabling keeps whatever the existing units already loaded.
            if (!adController.hasUnits()) {
                val units: List<AdUnit>? = when (placement) {
                    // The interstitial comes before the app open unit, so AdController.show tries
                    // the interstitial first.
                    AdPlacement.OpenOrSwitch -> listOf(adFactory.createInterstitialUnit(adController, "YOUR_OPEN_OR_SWITCH_INTERSTITIAL_AD_UNIT_ID"), adFactory.createAppOpenUnit(adController))
                    AdPlacement.ConnectOrDisconnect -> listOf(adFactory.createInterstitialUnit(adController, "YOUR_CONNECT_OR_DISCONNECT_INTERSTITIAL_AD_UNIT_ID"))
                    AdPlacement.MainBanner -> listOf(adFactory.createBannerUnit(adController))
                    AdPlacement.Rewarded -> listOf(adFactory.createRewardedUnit(adController))
                    // Native gets no units, so it never becomes available and show always reports
                    // NotReady.
                    AdPlacement.Native -> null
                }

                adController.setUnits(units)
            }

            // Called even when units already existed. setEnabled ignores it if the placement is
            // already enabled.
            adController.setEnabled(true)
        } else {
            // Disabled before units are dropped, so each unit gets onEnabledChanged(false), and
            // the banner destroys its view, while still attached.
            adController.setEnabled(false); adController.setUnits(null)
        }
    }

    /**
     * Every placement has a controller from construction, so this returns one even for a disabled
     * placement.
     */
    fun getController(placement: AdPlacement): AdController = this.controllers[placement.ordinal]

    fun isOpenAdAvailable(): Boolean = getController(AdCoordinator.AdPlacement.OpenOrSwitch).availableState.value == true

    fun show(activity: FragmentActivity, placement: AdPlacement, callback: (result: ShowResult) -> Unit) = getController(placement).show(activity, callback)

    fun showBanner(activity: Activity, container: FrameLayout) {
        getController(AdCoordinator.AdPlacement.MainBanner).showBanner(activity, container)
    }

    // MainBanner's enabledState.
    fun bannerEnabled(): MutableLiveData<Boolean> = getController(AdCoordinator.AdPlacement.MainBanner).enabledState
}
