package com.renvora.surfvpn.ads

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ads.AdController
import app.ads.AdCoordinator
import com.renvora.surfvpn.AppController
import java.lang.ref.WeakReference

/**
 * The older screens' ad manager, joined onto the app's AdCoordinator (one controller per placement).
 * Native ads have no units in AdCoordinator, so no NativeAd is ever handed out.
 */
class AdManager private constructor() {

    enum class AdType { BANNER, INTERSTITIAL, NATIVE, REWARDED }

    enum class AdResult { NOT_READY, SKIPPED, COMPLETED }

    /** A native ad that the older lists can render into their ad row. */
    interface NativeAd {
        fun render(view: View)

        fun renderTo(view: View) = render(view)
    }

    fun interface AdCallback {
        fun onResult(result: AdResult)
    }

    private var activityRef = WeakReference<Activity>(null)
    private var watched: AdCoordinator? = null

    private val coordinator: AdCoordinator
        get() = AppController.getInstance().adCoordinator

    fun controller(type: AdType): AdController = coordinator.getController(placementOf(type))

    /** Remembers the activity that ads are shown over and reports rewarded-ad readiness ("lbsv"). */
    fun init(activity: Activity, adCoordinator: AdCoordinator) {
        attach(activity)
        if (watched !== adCoordinator) {
            watched = adCoordinator
            adCoordinator.getController(AdCoordinator.AdPlacement.Rewarded).availableState.observeForever {
                AppController.getInstance().broadcast(AppController.RefreshEvent.AD_UPDATE, AdType.REWARDED.ordinal)
            }
        }
    }

    fun attach(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun isReady(type: AdType): Boolean = controller(type).availableState.value == true

    fun isLoaded(type: AdType): Boolean = isReady(type)

    /** Shows the ad over the last attached activity; NOT_READY when there is none. */
    fun requestAd(type: AdType, callback: AdCallback) {
        val activity = activityRef.get() as? FragmentActivity
        if (activity == null || activity.isFinishing) {
            callback.onResult(AdResult.NOT_READY)
            return
        }
        coordinator.show(activity, placementOf(type)) { result ->
            callback.onResult(when (result) {
                AdCoordinator.ShowResult.Completed -> AdResult.COMPLETED
                AdCoordinator.ShowResult.Skipped -> AdResult.SKIPPED
                else -> AdResult.NOT_READY
            })
        }
    }

    fun readyNativeCount(): Int = 0

    fun getAdCount(): Int = readyNativeCount()

    fun pollNativeAd(): NativeAd? = null

    fun getNextAd(): NativeAd? = pollNativeAd()

    fun releaseNativeAd(ad: NativeAd?) {}

    fun releaseAd(ad: NativeAd?) = releaseNativeAd(ad)

    companion object {
        private val single by lazy { AdManager() }

        @JvmStatic
        fun getInstance(): AdManager = single

        @JvmStatic
        fun placementOf(type: AdType): AdCoordinator.AdPlacement = when (type) {
            AdType.BANNER -> AdCoordinator.AdPlacement.MainBanner
            AdType.INTERSTITIAL -> AdCoordinator.AdPlacement.OpenOrSwitch
            AdType.NATIVE -> AdCoordinator.AdPlacement.Native
            AdType.REWARDED -> AdCoordinator.AdPlacement.Rewarded
        }
    }
}
