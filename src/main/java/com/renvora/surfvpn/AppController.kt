/*
 * Serves the older screens from the app's shared services. Most accessors ask the DI component's
 * provider on each use, while the ad coordinator, the installed-app view and the user id are taken
 * once when the controller is built. Kept here are the version fields from loadConfig, the
 * force-update record from init, a per-entry cache of location rows, the last latency refresh
 * time, an action waiting on an interstitial, and the fragment manager of the open progress
 * dialog.
 */
package com.renvora.surfvpn

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads.AdCoordinator
import app.billing.LocationManager
import app.billing.LocationPingJob
import app.billing.PrefsManager
import app.billing.RemoteConfigManager
import app.billing.SubscriptionManager
import app.billing.VpnConfigLoader
import app.di.DaggerAppComponent
import com.renvora.surfvpn.ads.AdManager
import com.renvora.surfvpn.ui.ConfirmDialog
import com.renvora.surfvpn.ui.ProgressDialogFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The older screens' controller, joined onto the app's singletons (reached through MyApplication's
 * DI component): config from VpnConfigLoader, versions from the remote config that UpdateChecker
 * reads, locations from LocationManager, licences from SubscriptionManager, ads from AdCoordinator,
 * split tunnelling from AppProxyManager, dialogs from ConfirmDialog / ProgressDialogFragment.
 */
class AppController private constructor() {

    private val app: MyApplication = MyApplication.getInstance()

    /**
     * Recomputed on every read, and each val below calls its provider's get() on every access.
     */
    private val component: DaggerAppComponent.SingletonComponent
        get() = app.generatedComponent() as DaggerAppComponent.SingletonComponent

    val prefs: PrefsManager get() = component.prefsManagerProvider.get()
    val configLoader: VpnConfigLoader get() = component.vpnManagerProvider.get()
    val locationManager: LocationManager get() = component.locationManagerProvider.get()
    val subscriptionManager: SubscriptionManager get() = component.subscriptionManagerProvider.get()
    private val remoteConfig: RemoteConfigManager get() = component.remoteConfigSourceProvider.get()

    /**
     * Unlike the getters above, these two are fetched once, when the controller is constructed.
     */
    @JvmField val adCoordinator: AdCoordinator = component.adCoordinatorProvider.get()
    /** The old app-proxy screens' view of AppProxyManager's mode and selection. */
    @JvmField val installedApps = InstalledApps(app, component.appProxyManagerProvider.get())

    @JvmField var minVersionCode = 0
    @JvmField var latestVersionCode = 0
    /** When (epoch seconds) and at which version an update was first found required. */
    @JvmField var forceUpdateTime = 0L
    @JvmField var forceUpdateVersion = 0
    @JvmField var offerCode: String? = null
    @JvmField val uuid: String = prefs.userId
    @JvmField var orderId: String? = null
    /** The feedback endpoint ("afe" of the config). */
    @JvmField var apiUrl: String? = null

    fun init(context: Context) {
        val p = prefs.prefs
        // Each read falls back to 0 when it throws, for example when a value of another type is
        // stored under the key.
        forceUpdateTime = try { p.getLong(KEY_FORCE_UPDATE_TIME, 0L) } catch (e: Exception) { 0L }
        forceUpdateVersion = try { p.getInt(KEY_FORCE_UPDATE_VERSION, 0) } catch (e: Exception) { 0 }
    }

    /** Loads the config once per process (VpnConfigLoader) and reads the version fields. */
    fun loadConfig(context: Context): Boolean {
        // Any exception is logged and gives false; fields not yet assigned in this call keep their
        // earlier values.
        return try {
            configLoader.loadConfig()
            minVersionCode = remoteConfig.minVersion
            latestVersionCode = remoteConfig.latestVersion
            apiUrl = configLoader.getAlternateEndpoint()
            true
        } catch (e: Exception) {
            logError(e)
            false
        }
    }

    /**
     * All three must hold: the loader is initialized, the config version is non-zero, and the
     * client key is neither empty nor whitespace.
     */
    fun verifyConfig(context: Context): Boolean =
        VpnConfigLoader.initialized && configLoader.getConfigVersion() != 0 && configLoader.getClientKey().isNotBlank()

    // ---- licences ----

    class License(@JvmField val type: LicenseType, @JvmField val expiry: Long)

    /** Free: once the servers are loaded; premium: while subscribed. */
    fun getLicense(type: LicenseType): License? = when (type) {
        // The free licence carries expiry 0 and the premium one SubscriptionManager's expiredTime;
        // any other type, or a licence not held, gives null.
        LicenseType.LT_FREE -> if (VpnConfigLoader.initialized) License(type, 0L) else null
        LicenseType.LT_PREMIUM -> if (subscriptionManager.isSubscribed()) License(type, subscriptionManager.expiredTime) else null
        else -> null
    }

    /** Seconds of premium left. */
    fun getPremiumRemaining(): Long =
        if (subscriptionManager.isSubscribed()) maxOf(0L, subscriptionManager.expiredTime - nowSeconds()) else 0L

    fun getPlan(): Int = subscriptionManager.planTier

    /**
     * Also refreshes the orderId field as a side effect, even when the answer is false.
     */
    fun hasOrder(): Boolean {
        orderId = subscriptionManager.orderId
        return subscriptionManager.isSubscribed() && !orderId.isNullOrBlank()
    }

    fun hasOfferCode(): Boolean = !offerCode.isNullOrEmpty()

    /**
     * Runs action at once on the calling thread; context and type are not consulted.
     */
    fun requireAccess(context: Activity, type: LicenseType, action: Runnable) = action.run()

    // ---- ads ----

    fun isAdEnabled(type: AdManager.AdType): Boolean =
        adCoordinator.getController(AdManager.placementOf(type)).enabledState.value == true

    fun canWatchAd(): Boolean = isAdEnabled(AdManager.AdType.REWARDED)

    fun clearAdSession() = hideProgress()

    private var adShowing = false
    private var afterAd: Runnable? = null

    /** Shows the loading interstitial when one is ready; runWhenReady waits for it to close. */
    fun onLoadingFinished(activity: Activity) {
        // All three are needed: the interstitial type enabled, an interstitial ready in AdManager,
        // and a FragmentActivity. Otherwise nothing is shown and adShowing stays false, so
        // runWhenReady runs actions at once.
        if (isAdEnabled(AdManager.AdType.INTERSTITIAL) && AdManager.getInstance().isReady(AdManager.AdType.INTERSTITIAL)
            && activity is FragmentActivity) {
            adShowing = true
            // On close, the flag is cleared before the pending action runs and afterAd is emptied
            // after it, so that action runs once.
            adCoordinator.show(activity, AdCoordinator.AdPlacement.OpenOrSwitch) {
                adShowing = false
                afterAd?.run()
                afterAd = null
            }
        }
    }

    fun runWhenReady(action: Runnable) {
        // While an ad is showing, only the latest action is kept; an earlier waiting one is
        // replaced and never runs.
        if (adShowing) afterAd = action else action.run()
    }

    // ---- locations ----

    private val items = HashMap<LocationManager.LocationEntry, LocationItem>()

    /**
     * An entry counts as premium exactly when its index is 2; every other index is treated as
     * free.
     */
    private fun isPremium(e: LocationManager.LocationEntry) = e.index == 2

    /**
     * Rows are cached per entry so later update() calls reach the objects the lists hold. Each "-"
     * separated part of the name is localized and the parts are joined with " - ": "a-b" becomes
     * "a - b" when neither part names a string resource.
     */
    private fun itemOf(e: LocationManager.LocationEntry): LocationItem =
        items.getOrPut(e) { LocationItem(e, e.name.split("-").joinToString(" - ") { localize(it) }) }

    /** Group headers and server rows of one licence type, as LocationManager holds them. */
    fun getLocations(type: LicenseType): Array<ListItem> {
        // Groups keep LocationManager's order, and a group with no rows of the asked type is
        // skipped. For example, entries with indexes 1, 2, 1 give a header and two rows for
        // LT_FREE, and a header and one row for LT_PREMIUM.
        val out = ArrayList<ListItem>()
        for (g in locationManager.groups) {
            val rows = g.locations.filter { isPremium(it) == (type == LicenseType.LT_PREMIUM) }
            if (rows.isEmpty()) continue
            out.add(GroupListItem(g.name, g.desc))
            rows.forEach { out.add(itemOf(it)) }
        }
        return out.toTypedArray()
    }

    /**
     * Searches every group in order and returns the cached row of the first entry whose domain
     * equals serverId and whose licence type matches.
     */
    fun findLocation(serverId: String?, type: LicenseType): LocationItem? =
        locationManager.groups.flatMap { it.locations }
            .firstOrNull { it.domain == serverId && isPremium(it) == (type == LicenseType.LT_PREMIUM) }?.let { itemOf(it) }

    /** The string resource named key, or key itself. */
    fun localize(key: String?): String {
        // A null key gives an empty result, and surrounding whitespace is trimmed before the
        // lookup.
        val k = key?.trim() ?: return ""
        val context = MyApplication.getInstance()
        // getIdentifier returns 0 when no string resource has that name; the trimmed key is then
        // returned as it is.
        val id = if (k.isEmpty()) 0 else context.resources.getIdentifier(k, "string", context.packageName)
        return if (id != 0) context.getString(id) else k
    }

    private var lastRefresh = 0L

    /**
     * At most one latency refresh per `seconds`: false when refused; otherwise runs action, pings
     * every server (LocationPingJob) and sends the START / DONE broadcasts.
     */
    fun throttle(seconds: Long, action: Runnable): Boolean {
        // The first call always passes because lastRefresh starts at 0. With seconds = 60 and a
        // refresh at 1000, a call at 1030 is refused (30 < 60) and one at 1060 runs.
        val now = nowSeconds()
        if (lastRefresh != 0L && now - lastRefresh < seconds) return false
        // The time is recorded before action runs, so an action that throws still blocks refreshes
        // for the rest of the window.
        lastRefresh = now
        action.run()
        val entries = locationManager.groups.flatMap { it.locations }
        // The SupervisorJob lets one failing ping end without cancelling the others, and the
        // handler logs that failure.
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Main + job + CoroutineExceptionHandler { _, e -> logError(e) })
        broadcast(RefreshEvent.START, LocationFilter.ALL.ordinal)
        LocationPingJob(scope, entries, locationManager).run()
        // Takes the ping coroutines started in scope during run(). The waiter below joins exactly
        // these, then calls update() on each cached row and sends DONE, without blocking this
        // call.
        val pings = job.children.toList()
        CoroutineScope(Dispatchers.Main).launch {
            pings.joinAll()
            entries.forEach { itemOf(it).update() }
            broadcast(RefreshEvent.DONE, LocationFilter.ALL.ordinal)
        }
        return true
    }

    /** A "lbsv" local broadcast: "lbt" is the event minus one, "lbip1" its parameter. */
    fun broadcast(event: Int, param: Int) {
        // With START = 1 and DONE = 2, "lbt" carries 0 and 1.
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
            .sendBroadcast(Intent("lbsv").putExtra("lbt", event - 1).putExtra("lbip1", param))
    }

    // ---- dialogs ----

    fun interface DialogCallback {
        /** which: -1 positive (DialogInterface.BUTTON_POSITIVE), -2 negative. */
        fun onClick(which: Int)
    }

    /**
     * The short forms fill in defaults: this one sets both flags true, and the next uses
     * cancelable for both. Button labels always come from the full form.
     */
    fun showAlert(activity: Activity, title: String?, message: String?, callback: DialogCallback?) =
        showAlert(activity, title, message, true, true, null, null, callback)

    fun showAlert(activity: Activity, title: String?, message: String?, cancelable: Boolean, callback: DialogCallback?) =
        showAlert(activity, title, message, cancelable, cancelable, null, null, callback)

    fun showAlert(activity: Activity, title: String?, message: String?, cancelable: Boolean, touchOutside: Boolean,
                  callback: DialogCallback?) =
        showAlert(activity, title, message, cancelable, touchOutside, null, null, callback)

    fun showAlert(activity: Activity, title: String?, message: String?, cancelable: Boolean, touchOutside: Boolean,
                  positive: String?, negative: String?, callback: DialogCallback?) {
        // Returns without showing anything when the activity is not a FragmentActivity; the
        // callback is then never called.
        val fm = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        // A null title or message becomes empty text and a null positive label becomes the
        // platform OK string; the boolean answer becomes a DialogInterface button constant.
        ConfirmDialog.show(fm, title ?: "", message ?: "", cancelable,
            positive ?: activity.getString(android.R.string.ok), negative) { ok -> callback?.onClick(if (ok) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE) }
    }

    fun showDialog(activity: Activity, title: String?, message: String?, callback: DialogCallback?) =
        showAlert(activity, title, message, callback)

    fun showDialog(activity: Activity, title: String?, message: String?, cancelable: Boolean, touchOutside: Boolean,
                   callback: DialogCallback?) =
        showAlert(activity, title, message, cancelable, touchOutside, callback)

    fun showConfirm(activity: Activity, message: String?, positive: String?, negative: String?, callback: DialogCallback?) =
        showAlert(activity, "", message, true, true, positive, negative, callback)

    /**
     * Held weakly so a finished activity's fragment manager is not kept alive by this controller.
     */
    private var progressFm = WeakReference<FragmentManager>(null)

    fun showProgress(activity: Activity, message: String?) {
        val fm = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        // Only the latest manager is remembered, so hideProgress dismisses the dialog on the last
        // activity that showed one.
        progressFm = WeakReference(fm)
        ProgressDialogFragment.show(fm, 0, 0, message)
    }

    fun hideProgress() {
        progressFm.get()?.let { ProgressDialogFragment.dismiss(it) }
        progressFm = WeakReference(null)
    }

    /** Opens the app's store page (the browser when no store app is there). */
    fun openStore(activity: Activity) {
        val pkg = activity.packageName
        try {
            // The market: scheme opens an installed store app; ActivityNotFoundException means
            // none handles it, so the web page opens instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    object RefreshEvent {
        const val START = 1
        const val DONE = 2
        const val AD_UPDATE = 3
    }

    companion object {
        const val EXTRA_PROTOCOL = "extra_protocol"
        const val EXTRA_LICENSE_TYPE = "extra_license_type"
        const val EXTRA_LOCATION_ID = "extra_location_id"
        const val EXTRA_FRAGMENT_TYPE = "extra_fragment_type"
        const val EXTRA_SELECTED_APPS = "extra_selected_apps"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_FILE = "extra_file"
        const val KEY_FORCE_UPDATE_TIME = "key_force_update_time"
        const val KEY_FORCE_UPDATE_VERSION = "key_force_update_version"

        private const val TAG = "AppController"

        private val packageInfo = MyApplication.getInstance().let { it.packageManager.getPackageInfo(it.packageName, 0) }

        @Suppress("DEPRECATION")
        @JvmField val currentVersionCode: Int = packageInfo.versionCode
        @JvmField val appVersionCode: Int = currentVersionCode
        @JvmField val appVersion: String? = packageInfo.versionName
        @JvmField val appName: String = MyApplication.getInstance().getString(R.string.app_name)

        /**
         * Replaced when the application object changes, since getInstance compares the stored
         * controller's app by identity.
         */
        private var single: AppController? = null

        /** One controller per application object (a test starts a new one for each case). */
        @JvmStatic
        @Synchronized
        fun getInstance(): AppController =
            single?.takeIf { it.app === MyApplication.getInstance() } ?: AppController().also { single = it }

        @JvmStatic
        fun log(msg: String) {
            Log.d(TAG, msg)
        }

        @JvmStatic
        fun logError(e: Throwable) {
            Log.e(TAG, e.toString(), e)
        }

        @JvmStatic
        fun nowSeconds(): Long = System.currentTimeMillis() / 1000
    }
}
