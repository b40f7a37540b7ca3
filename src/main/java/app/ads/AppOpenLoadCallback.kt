package app.ads

import app.ads.AdUnit.Companion.STATE_NONE
import app.ads.AdUnit.Companion.STATE_READY
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

// Returns state to NONE on failure so the unit can load again later.
// On success the ad is kept — AppOpenUnit.isReady checks it together
// with the READY state.
class AppOpenLoadCallback(private val manager: AppOpenUnit) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        manager.ad = ad
        // Attached per ad so show results reach this unit's resultCallback.
        ad.fullScreenContentCallback = manager.showCallback
        // The ad is stored first, so isReady is already true when availability is recomputed.
        manager.setState(STATE_READY)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        manager.ad = null
        manager.setState(STATE_NONE)
    }
}
