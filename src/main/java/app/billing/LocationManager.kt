package app.billing

import androidx.lifecycle.MutableLiveData
import app.util.FilterFlow

class LocationManager(val prefs: PrefsManager) {

    private object CacheFactory : Function0<FilterFlow<LocationEntry>> {
        override fun invoke(): FilterFlow<LocationEntry> = FilterFlow()
    }

    val groups: MutableList<Group> = mutableListOf()
    var domainSuffix: String = ""

    private val cacheInstance by lazy(LazyThreadSafetyMode.NONE, CacheFactory)

    /**
     * Read during construction, so the lazy cache is created together with the manager.
     */
    val cache: FilterFlow<LocationEntry> = cacheInstance

    private val selectedLocationState = MutableLiveData<LocationEntry>()

    val selectedLocation: MutableLiveData<LocationEntry> get() = selectedLocationState

    /** Ping results and other changes to single entries. */
    val updates: FilterFlow<LocationEntry> get() = cache

    fun formatEndpoint(e: LocationEntry): String {
        // Example: domain "de1" and suffix "example.net" give "de1.example.net"; an empty suffix
        // leaves a trailing dot.
        return "${e.domain}.${domainSuffix}"
    }

    /**
     * Represent a group of locations.
     */
    data class Group(val name: String, val desc: String,
                     val locations: List<LocationEntry>,
                     var isCollapsed: Boolean)

    /**
     * Represent a location to connect with.
     */
    class LocationEntry(val index: Int, val name: String, val domain: String, val countryCode: String,) {
        /**
         * Zero until a ping result is written for this entry.
         */
        var latencyMs: Int = 0
        var packetLoss: Int = 0
        var timedOut: Boolean = false
    }
}
