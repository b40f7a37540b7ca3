package app.ads

import app.ads.AdCoordinator.ShowResult
import app.ads.AdUnit.Companion.STATE_NONE
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

// Reports the show result, then drops the used ad and loads the next one.
// A failed show is reported as Skipped.
class AppOpenContentCallback(private val manager: AppOpenUnit) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {}

    override fun onAdDismissedFullScreenContent() {
        // Cleared after invoking, so a repeated event cannot report twice.
        manager.resultCallback?.invoke(ShowResult.Completed).also { manager.resultCallback = null }
        manager.ad = null
        // NONE must be set before loadAd, which only starts from that state.
        manager.setState(STATE_NONE)
        manager.loadAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        manager.resultCallback?.invoke(ShowResult.Skipped).also { manager.resultCallback = null }
        manager.ad = null
        manager.setState(STATE_NONE)
        manager.loadAd()
    }
}
