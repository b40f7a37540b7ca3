/*
 * Shows an adaptive banner inside a container. attachBanner reuses or moves an existing AdView
 * when its width matches, and otherwise builds a new one. It then requests an ad only from state
 * NONE. BannerListener sets READY or NONE, and setState keeps the controller's availability
 * current.
 */
package app.ads

import android.app.Activity
import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

// Destroyed and recreated when the container's width changes, since the
// adaptive banner size is computed from that width.
class AdMobBannerUnit(controller: AdController) : BannerUnit(controller) {
    private val adUnitId = "YOUR_BANNER_AD_UNIT_ID"
    private var adView: AdView? = null

    // Removes the banner from its container and destroys it.
    override fun destroy() {
        (adView?.parent as? ViewGroup)?.removeView(adView)
        adView?.destroy()
        adView = null
        setState(STATE_NONE)
    }

    override fun pause() = adView?.pause() ?: Unit

    override fun resume() = adView?.resume() ?: Unit

    override fun onEnabledChanged(enabled: Boolean) {
        if (!enabled) {
            destroy()
        }
    }

    override fun attachBanner(activity: Activity, container: FrameLayout) {
        val displayMetrics = if (activity.applicationContext != null) {
            activity.applicationContext.resources.displayMetrics
        } else {
            activity.resources.displayMetrics
        }
        var containerWidth = container.width
        // A container that has not been laid out yet reports width 0, so the window width stands
        // in: the current window bounds from API 30 on, and the display width before that.
        if (containerWidth == 0) {
            containerWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.windowManager.currentWindowMetrics.bounds.width()
            } else {
                displayMetrics.widthPixels
            }
        }
        // This converts pixels to dp, truncated: 1080 px at density 2.75 gives 392.
        val adWidth = (containerWidth / displayMetrics.density).toInt()

        adView?.let {
            // A width change destroys the view and leaves adView null, so the block below builds a
            // new one at the new size.
            if (it.adSize?.width != adWidth) {
                destroy()
            } else if (container != it.parent) {
                (it.parent as? ViewGroup)?.removeView(it)
                container.addView(it)
            }
        }

        if (adView == null) {
            setState(STATE_NONE)
            adView = AdView(activity).apply {
                adUnitId = this@AdMobBannerUnit.adUnitId
                adListener = BannerListener(this@AdMobBannerUnit)
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(container.context, adWidth)
                container.addView(this)
            }
        }

        // A view that is already loading or holding an ad is not requested again. After a failed
        // load the listener resets the state to NONE, so the next attach retries.
        if (state == STATE_NONE) {
            adView?.let {
                setState(STATE_LOADING)
                val adRequest = AdRequest.Builder().build()
                it.loadAd(adRequest)
            }
        }
    }
}
