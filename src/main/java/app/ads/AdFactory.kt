package app.ads

import android.content.Context
import com.google.android.gms.ads.MobileAds

// Creates the concrete ad units, initializing the Mobile Ads SDK before
// the first one.
class AdFactory(private val context: Context) {
    private var initialized = false

    // Initializes the SDK only on the first call.
    fun initializeSdk() {
        if (initialized) {
            return
        }

        MobileAds.initialize(context, InitializationListener())
        // Set once initialize returns, without waiting for InitializationListener to report
        // completion.
        initialized = true
    }

    fun createInterstitialUnit(controller: AdController, adUnitId: String): InterstitialUnit {
        initializeSdk()
        return InterstitialUnit(controller, this.context, adUnitId)
    }

    fun createRewardedUnit(controller: AdController): RewardedUnit {
        initializeSdk()
        return RewardedUnit(controller, this.context)
    }

    fun createAppOpenUnit(controller: AdController): AppOpenUnit {
        initializeSdk()
        return AppOpenUnit(controller, this.context)
    }

    fun createBannerUnit(controller: AdController): AdMobBannerUnit {
        initializeSdk()
        return AdMobBannerUnit(controller)
    }
}
