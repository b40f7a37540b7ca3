/*
 * Performs one-time startup loading. loadConfig hooks the ad coordinator to subscription state,
 * reads the credential config, and hands its server URL and "apc" object to PurchaseManager and
 * AppProxyManager. It then builds the location groups and chooses the selected location.
 * readConfig picks between a bundled asset and the remote config by comparing their "v" versions.
 * Missing required fields throw out of loadConfig before initialized is set, so a later call runs
 * again.
 */
package app.billing

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.ads.AdCoordinator
import app.ads.SubscriptionListener
import app.di.SwitchObserver
import app.util.FilterFlow
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.xvpn.nh
import org.json.JSONObject
import java.lang.System.currentTimeMillis
import java.util.Locale

/**
 * 加载VPN凭证、节点及应用分流配置
 */
class VpnConfigLoader(
    private val mContext: Context,
    private val adCoordinator: AdCoordinator,
    private val remoteConfig: RemoteConfigSource,
    private val prefs: PrefsManager,
    private val mProxyManager: AppProxyManager,
    private val locationManager: LocationManager,
    private val purchaseManager: PurchaseManager,
    private val subscriptionManager: SubscriptionManager,
) {
    /**
     * initialized is shared by every instance and is set only by loadConfig.
     */
    companion object {
        // 是否完成加载；
        var initialized = false
            private set
    }

    /**
     * VPN凭证配置
     */
    private var configVersion = 0
    private var clientKey: String = ""
    /**
     * Set from "afe" with getString, so a config without that key makes loadConfig throw.
     */
    private var alternateEndpoint: String? = null
    fun getConfigVersion(): Int {
        return configVersion
    }
    fun getClientKey(): String {
        return clientKey
    }
    fun getAlternateEndpoint(): String? {
        return alternateEndpoint
    }

    fun loadConfig() {
        if (initialized) return
        val start = currentTimeMillis()
        // 初始化广告
        if (!adCoordinator.initialized) {
            val subscriptionTs = currentTimeMillis()
            val subscriptionState = adCoordinator.billing.subscriptionState
            // observeForever is never removed automatically; the adCoordinator.initialized guard
            // keeps this registration from repeating.
            subscriptionState.observeForever(SwitchObserver(1, SubscriptionListener(adCoordinator)))
            val adInitTs = currentTimeMillis()
            adCoordinator.initialized = true
        }
        // 读取VPN凭证配置
        val config = readConfig("a", "ac2", "ac2v")
        // getInt and getString throw when "cv" or "ck" is missing. A version of 0 or a blank key
        // is rejected explicitly.
        configVersion = config.getInt("cv")
        clientKey = config.getString("ck")
        if (configVersion == 0 || clientKey.isBlank()) throw IllegalArgumentException()
        val configServer = config.optString("avu")
        if (configServer.isBlank()) throw IllegalArgumentException()
        purchaseManager.serverUrl = configServer
        alternateEndpoint = config.getString("afe")
        // Must follow the serverUrl assignment only in the sense that a throw above skips the
        // proxy load entirely.
        mProxyManager.loadConfig(config.getJSONObject("apc"))
        // 读取节点配置
        val locationConfig = readConfig("l", "lc2", "lc2v")
        val selectedLocation = locationManager.prefs.getString("SELECTED_LOCATION")
        val collapsedGroups =
            locationManager.prefs.getString("COLLAPSED_GROUPS")?.split(";")
        var preferedLoc: LocationManager.LocationEntry? = null
        locationManager.domainSuffix = locationConfig.getString("hs")
        val serverTypeNews = locationConfig.getJSONArray("g")
        val newsCount = serverTypeNews.length()
        val newsList = locationManager.groups
        for (newsTypeIndex in 0 until newsCount) {
            val serverTypeNew = serverTypeNews.getJSONObject(newsTypeIndex)
            // "t" is the group type (2 = premium).
            val newsType = serverTypeNew.getInt("t")
            val serverTypeName = serverTypeNew.getString("n")
            val description = serverTypeNew.getString("d")
            val linkPrefix = serverTypeNew.getString("hp")
            val children = serverTypeNew.getJSONArray("l")
            val childNewsList = arrayListOf<LocationManager.LocationEntry>()
            val childCount = children.length()
            for (newsIndex in 0 until childCount) {
                val childNew = children.getJSONObject(newsIndex)
                // Location id is group prefix, dash, entry suffix: "hp" "us" with "h" "1" gives
                // "us-1", which is compared with SELECTED_LOCATION.
                val link = "$linkPrefix-${childNew.getString("h")}"
                val locationEntry = LocationManager.LocationEntry(
                    newsType, childNew.getString("n"), link,
                    childNew.getString("c").lowercase(Locale.US)
                )
                childNewsList.add(locationEntry)
                // When several entries share the saved id, the last one wins.
                if (link == selectedLocation) preferedLoc = locationEntry
            }
            // Appends to the existing groups list; a group starts collapsed only if its name is in
            // the saved list.
            newsList.add(
                LocationManager.Group(
                    serverTypeName, description, childNewsList,
                    collapsedGroups?.contains(serverTypeName) == true
                )
            )
        }
        // postValue lets this run off the main thread. Without a saved match, the first location
        // of the first group is used, and that throws if either list is empty.
        locationManager.selectedLocation.postValue(preferedLoc ?: newsList[0].locations[0])
        remoteConfig.fetchConfig()
        val time = currentTimeMillis() / 1000
        var lastRestoreAt = 0L
        try { lastRestoreAt = subscriptionManager.settings.prefs
            .getLong("LAST_RESTORE_PURCHASE_TIME", 0) } catch (ignored: Exception) { }
        // Compares epoch seconds: 7*24*60*60 = 604800, so restorePurchases runs once a week or
        // more has passed. It also runs when nothing was stored, because the default is 0.
        if (time - lastRestoreAt >= 7 * 24 * 60 * 60) subscriptionManager.restorePurchases()
        currentTimeMillis()
        // Set only after every step above succeeded.
        initialized = true
    }

    /**
     * 加载本地配置并尝试读取远端的新配置
     *
     * 配置解码使用Native代码实现
     */
    fun readConfig(localName: String, remoteKey: String, remoteVersionKey: String): JSONObject {
        // Reads the whole asset in one read sized by available(). Any failure here yields null.
        val localConfig: String? = try {
            mContext.assets.open(localName).use { file ->
                val buffer = ByteArray(file.available())
                file.read(buffer)
                nh.d(String(buffer))
            }
        } catch (ignored: Exception) {
            null
        }
        var oldJson = JSONObject(localConfig)
        // "v" is stored as a string holding an integer.
        val oldVersion = oldJson.getString("v").toInt()
        try {
            // The remote config replaces the local one only if both the remote version key and its
            // embedded "v" exceed the local version. Local 3, remote 4 and embedded 4 picks
            // remote; embedded 3 keeps local. Parse errors are recorded and leave the local
            // config.
            if (oldVersion < remoteConfig[remoteVersionKey].toInt()) {
                val config = remoteConfig[remoteKey]
                if (config.isNotBlank()) {
                    val configJson = JSONObject(nh.d(config))
                    if (oldVersion < configJson.getString("v").toInt()) oldJson = configJson
                }
            }
        } catch (e: Exception) {
            // 解读失败，使用本地配置
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return oldJson
    }

    fun getStateHolder(): FilterFlow<ServerGroupType> {
        // The lazy delegate builds the FilterFlow on first call and returns that same instance
        // afterwards.
        return _stateHolder.value
    }

    private val _stateHolder = lazy { FilterFlow<ServerGroupType>() }

    /**
     * 偏好设置提供的标识
     */
    fun getUserId(): String {
        return _userId
    }

    /**
     * Captured once at construction, so later changes to prefs.userId are not seen.
     */
    private val _userId: String = prefs.userId

    private val _protocolName: String = "SELECTED_PROTOCOL"

    private val _protocol = lazy {
        val id = try { prefs.prefs.getInt(_protocolName, 0) } catch (e: Exception) { 0 }
        // Only 0, 1 and 2 are kept; a stored 5, or a failed read, becomes 0.
        MutableLiveData(when (id) { 0,1,2 -> id; else -> 0 })
    }

    /**
     * 协议标识
     */
    val protocol: MutableLiveData<Int> = _protocol.value

    enum class ServerGroupType { G2PS, G2PP, G2TOS }
}
