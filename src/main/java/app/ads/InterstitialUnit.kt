/*
 * Loads one interstitial at a time and shows it when AdController calls tryShow. loadAd starts
 * only from NONE and moves to LOADING. The load callback then either stores the ad and sets READY,
 * or clears it and sets NONE. After a show ends, the show callback reports Completed or Skipped to
 * the waiting caller, drops the spent ad and loads the next one, so the unit refills itself.
 */
package app.ads

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ads.AdCoordinator.ShowResult
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics

class InterstitialUnit(controller: AdController, private val context: Context, private val adUnitId: String) : AdUnit(controller) {
    private var interstitialAd: InterstitialAd? = null

    // Non-null only while a show is in flight.
    private var resultCallback: ((result: ShowResult) -> Unit)? = null

    // Single load/fullscreen callbacks reused across every load cycle.
    private val loadCallback: InterstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            this@InterstitialUnit.interstitialAd = interstitialAd
            // Attaching showCallback to every loaded ad routes its dismiss and failure events back
            // to this unit.
            interstitialAd.fullScreenContentCallback = showCallback
            setState(STATE_READY)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            this@InterstitialUnit.interstitialAd = null
            setState(STATE_NONE)
        }
    }

    private val showCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {}

        override fun onAdDismissedFullScreenContent() {
            // The ad is dropped and the state reset to NONE before loadAd, since loadAd does
            // nothing in any other state. Clearing resultCallback lets the next tryShow start a
            // show.
            resultCallback?.invoke(ShowResult.Completed).also { resultCallback = null }
            this@InterstitialUnit.interstitialAd = null
            setState(STATE_NONE)
            loadAd()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            resultCallback?.invoke(ShowResult.Skipped).also { resultCallback = null }
            this@InterstitialUnit.interstitialAd = null
            setState(STATE_NONE)
            loadAd()
        }
    }

    /**
     * The state alone is not enough; the ad object must also be held.
     */
    override fun isReady(): Boolean = super.isReady() && this.interstitialAd != null

    override fun onEnabledChanged(enabled: Boolean) {
        if (enabled) {
            loadAd()
        }
    }

    // Same contract as AppOpenUnit.tryShow.
    override fun tryShow(activity: FragmentActivity, callback: (result: ShowResult) -> Unit): Boolean {
        if (!isReady()) {
            // Start loading for a later attempt and let the next unit try now.
            loadAd()
            return false
        }

        // A non-null callback means a show is still open, so the new callback is not kept and the
        // request still counts as taken.
        if (resultCallback == null) {
            interstitialAd?.let {
                resultCallback = callback
                try {
                    it.show(activity)
                } catch (e: Exception) {
                    // A failed show is recorded and handed on to the next unit.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    // Clearing the callback lets a later tryShow use this unit again.
                    resultCallback = null
                    return false
                }
            }
        }

        return true
    }

    fun loadAd() {
        if (state == STATE_NONE) {
            try {
                // LOADING is set before the request, so repeat calls made while a load is pending
                // are ignored.
                setState(STATE_LOADING)
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(context, adUnitId, adRequest, loadCallback)
            } catch (e: Exception) {
                // Resets the state so a later call can load again.
                FirebaseCrashlytics.getInstance().recordException(e)
                setState(STATE_NONE)
            }
        }
    }
}
