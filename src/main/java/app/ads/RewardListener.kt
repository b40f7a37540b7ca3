package app.ads

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

// Marks the reward of the current show as earned; RewardedContentCallback reports it.
class RewardListener(private val unit: RewardedUnit) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(item: RewardItem) {
        unit.earnedReward = true
    }
}
