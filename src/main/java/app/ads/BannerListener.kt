/*
 * Feeds banner load results back into AdMobBannerUnit's state: READY on success, and NONE on
 * failure so that a later attachBanner reloads.
 */
package app.ads

import app.ads.AdUnit.Companion.STATE_NONE
import app.ads.AdUnit.Companion.STATE_READY
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class BannerListener(private val banner: AdMobBannerUnit) : AdListener() {
    override fun onAdLoaded() = banner.setState(STATE_READY)

    override fun onAdFailedToLoad(loadAdError: LoadAdError) = banner.setState(STATE_NONE)
}
