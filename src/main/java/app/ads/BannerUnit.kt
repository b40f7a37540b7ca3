package app.ads

import android.app.Activity
import android.widget.FrameLayout

// A unit shown in place inside a container rather than full screen, so
// it is attached through attachBanner (via AdController.showBanner)
// instead of tryShow.
open class BannerUnit(controller: AdController) : AdUnit(controller) {
    /**
     * Does nothing by default, so a subclass without an override shows no banner.
     */
    open fun attachBanner(activity: Activity, container: FrameLayout) {}
}
