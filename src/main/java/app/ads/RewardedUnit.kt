package app.ads

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ads.AdCoordinator.ShowResult
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.crashlytics.FirebaseCrashlytics

class RewardedUnit(controller: AdController, private val context: Context) : AdUnit(controller) {
    private val adUnitId = "YOUR_REWARDED_AD_UNIT_ID"
    var rewardedAd: RewardedAd? = null
    /**
     * Non-null only while a show is in flight, and cleared by the content callback.
     */
    var resultCallback: ((result: ShowResult) -> Unit)? = null
    /**
     * Read when the ad is dismissed to choose Completed or Skipped.
     */
    var earnedReward = false
    // Single load/fullscreen callbacks reused across every load cycle.
    private val loadCallback = RewardedLoadCallback(this)
    val showCallback = RewardedContentCallback(this)

    override fun isReady(): Boolean = super.isReady() && this.rewardedAd != null

    override fun onEnabledChanged(enabled: Boolean) {
        if (enabled) {
            loadAd()
        }
    }

    // The result is reported from the content callback once the ad is
    // dismissed, so it can tell whether the reward was earned. A request
    // arriving while a show is in flight is taken without starting another.
    override fun tryShow(activity: FragmentActivity, callback: (result: ShowResult) -> Unit): Boolean {
        if (!isReady()) {
            // Start loading for a later attempt and let the next unit try now.
            loadAd()
            return false
        }

        if (resultCallback == null) {
            rewardedAd?.let {
                resultCallback = callback
                // The reward listener is created per show. The result is reported only on
                // dismissal or on a failed show.
                it.show(activity, RewardListener(this))
            }
        }

        return true
    }

    fun loadAd() {
        // Starts only from NONE, so calls while loading or ready are ignored.
        if (state == STATE_NONE) {
            try {
                setState(STATE_LOADING)
                val adRequest = AdRequest.Builder().build()
                RewardedAd.load(context, adUnitId, adRequest, loadCallback)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
