package app.ads

import app.ads.AdUnit.Companion.STATE_NONE
import app.ads.AdUnit.Companion.STATE_READY
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

// Returns state to NONE on failure so the unit can load again later.
// On success the ad is kept — RewardedUnit.isReady checks it together
// with the READY state.
class RewardedLoadCallback(private val manager: RewardedUnit) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        manager.rewardedAd = ad
        // Attached per ad so dismissal and failure reach this unit's resultCallback and
        // earnedReward.
        ad.fullScreenContentCallback = manager.showCallback
        // The ad is stored before READY, so isReady is true when availability is recomputed.
        manager.setState(STATE_READY)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        manager.rewardedAd = null
        manager.setState(STATE_NONE)
    }
}
