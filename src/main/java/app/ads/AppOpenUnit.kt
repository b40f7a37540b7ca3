package app.ads

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ads.AdCoordinator.ShowResult
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.crashlytics.FirebaseCrashlytics

// App open ad unit: loads a single ad at a time and shows it on request.
class AppOpenUnit(controller: AdController, private val context: Context) : AdUnit(controller) {
    /**
     * Set and cleared by the load and content callbacks.
     */
    var ad: AppOpenAd? = null
    private val adUnitId = "YOUR_APP_OPEN_AD_UNIT_ID"
    // Single load/fullscreen callbacks reused across every load cycle.
    private val loadCallback = AppOpenLoadCallback(this)
    val showCallback = AppOpenContentCallback(this)

    // Non-null only while a show is in flight.
    var resultCallback: ((result: ShowResult) -> Unit)? = null

    /**
     * Requires both READY and a held ad, since the content callbacks clear the ad.
     */
    override fun isReady(): Boolean = super.isReady() && this.ad != null

    /**
     * Nothing happens on disable, so a loaded ad is kept.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        if (enabled) {
            loadAd()
        }
    }

    override fun tryShow(activity: FragmentActivity, callback: (result: ShowResult) -> Unit): Boolean {
        if (!isReady()) {
            // Start loading for a later attempt and let the next unit try now.
            loadAd()
            return false
        }

        // While a show is in flight the request is still taken, but this new callback is never
        // stored or invoked.
        if (resultCallback == null) {
            ad?.let {
                resultCallback = callback
                // A failed show is recorded and handed on to the next unit.
                try {
                    it.show(activity)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    resultCallback = null
                    return false
                }
            }
        }

        // A callback is in flight either way, so the request is taken.
        return true
    }

    fun loadAd() {
        // Ignored while loading or ready, so repeated calls start only one load.
        if (state == STATE_NONE) {
            setState(STATE_LOADING)
            val adRequest = AdRequest.Builder().build()
            AppOpenAd.load(context, adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
        }
    }
}
