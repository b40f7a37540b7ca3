/*
 * Provides version thresholds and string values from Firebase Remote Config. Setting up the
 * instance installs a one-hour minimum fetch interval and in-app defaults, so reads before any
 * fetch return those defaults. fetchConfig moves the state from IDLE to FETCHING and starts one
 * fetch-and-activate, handing success to ConfigFetchListener. The state only leaves IDLE here, so
 * later calls return early unless the state is set back elsewhere.
 */
package app.billing

import app.listener.ConfigFetchListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

/**
 * Provide config data loaded from Firebase.
 */
class RemoteConfigManager : RemoteConfigSource {
    private object Constants {
        const val KEY_MIN_VER: String = "avr"
        const val KEY_LATEST_VER: String = "av"

        /**
         * 3600 seconds means a fetch within an hour of the last one is served from the cache.
         */
        const val MIN_FETCH_TIME_IN_SEC: Long = 3600L
    }

    private val remoteConfig = Firebase.remoteConfig.apply {
        val defaults = hashMapOf<String, Any>(
            Constants.KEY_LATEST_VER to 109050,
            Constants.KEY_MIN_VER to 109050,
            "ac2" to "",
            "lc2" to "",
            "ac2v" to "0",
            "lc2v" to "0"
        )
        val settings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = Constants.MIN_FETCH_TIME_IN_SEC
        }
        setConfigSettingsAsync(settings)
        // Both setters are asynchronous and are not awaited; reads are served by whatever the
        // instance holds at that moment.
        setDefaultsAsync(defaults)
    }

    var state = IDLE

    override val latestVersion: Int
        get() = remoteConfig.getLong(Constants.KEY_LATEST_VER).toInt()

    override val minVersion: Int
        get() = remoteConfig.getLong(Constants.KEY_MIN_VER).toInt()

    // Fetches and activates the config only once.
    override fun fetchConfig() {
        if (state != IDLE) return

        state = FETCHING
        remoteConfig.fetchAndActivate()
            .addOnSuccessListener(ConfigFetchListener(this))
    }

    override operator fun get(key: String): String {
        // An unknown key yields Remote Config's empty-string default.
        return remoteConfig.getString(key)
    }

    companion object {
        private const val IDLE = 1
        private const val FETCHING = 2
    }
}
