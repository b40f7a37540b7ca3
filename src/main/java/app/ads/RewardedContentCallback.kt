package app.ads

import app.ads.AdCoordinator.ShowResult
import app.ads.AdUnit.Companion.STATE_NONE
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

// Reports whether the reward was earned, then drops the used ad and
// loads the next one. A failed show is reported as Skipped.
class RewardedContentCallback(private val manager: RewardedUnit) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        // Completed only if earnedReward was set during this show. A dismissal without it reports
        // Skipped.
        manager.resultCallback?.invoke(if (manager.earnedReward) ShowResult.Completed else ShowResult.Skipped).also { manager.resultCallback = null }
        manager.rewardedAd = null
        // Cleared so the next show starts without a reward.
        manager.earnedReward = false
        manager.setState(STATE_NONE)
        manager.loadAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        manager.resultCallback?.invoke(ShowResult.Skipped).also { manager.resultCallback = null }
        manager.rewardedAd = null
        manager.earnedReward = false
        manager.setState(STATE_NONE)
        manager.loadAd()
    }

    override fun onAdShowedFullScreenContent() {
        // Reset when the show starts, so a flag left over from an earlier ad cannot count.
        manager.earnedReward = false
    }
}
