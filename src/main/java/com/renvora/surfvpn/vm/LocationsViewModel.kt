/*
 * Turns the repository's location groups into a flat list of group headers and server rows for a
 * diffing adapter, pings servers on request and saves which groups are collapsed when the model is
 * cleared. changedItem relays repository.updates as the matching server row, so that single row
 * can be redrawn. pingServers marks the chosen entries as timed out before handing them to
 * LocationPingJob.
 */
package com.renvora.surfvpn.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.LocationManager
import app.billing.LocationPingJob
import app.billing.SubscriptionManager
import app.util.FilterFlow
import kotlinx.coroutines.launch

class LocationsViewModel(
    val repository: LocationManager,
    private val network: SubscriptionManager
) : ViewModel() {
    enum class ViewType { Group, Server }

    interface ListItem {
        val viewType: ViewType

        fun areItemsTheSame(other: ListItem): Boolean

        fun areContentsTheSame(other: ListItem): Boolean
    }
    class GroupItem(val group: LocationManager.Group) : ListItem {
        override val viewType = ViewType.Group

        /**
         * This is captured at construction, so after a group is toggled the old item and a freshly
         * built one differ in areContentsTheSame.
         */
        val collapsed = group.isCollapsed

        override fun areItemsTheSame(other: ListItem): Boolean {
            return other.viewType == viewType && group.name == (other as GroupItem).group.name
        }

        override fun areContentsTheSame(other: ListItem): Boolean {
            return areItemsTheSame(other) && collapsed == (other as GroupItem).collapsed
        }
    }

    class ServerItem(val server: LocationManager.LocationEntry, val connectionStatus: Int) : ListItem {
        override val viewType = ViewType.Server

        override fun areItemsTheSame(other: ListItem): Boolean {
            // Server rows are identified by name.
            return other.viewType == viewType && server.name == (other as ServerItem).server.name
        }

        override fun areContentsTheSame(other: ListItem): Boolean {
            return areItemsTheSame(other) &&
                    connectionStatus == (other as ServerItem).connectionStatus &&
                    server.latencyMs == other.server.latencyMs &&
                    server.packetLoss == other.server.packetLoss
        }
    }

    enum class NavigationEvent {
        Finish, ShowPurchase
    }

    /**
     * The lazy delegate is read right away by items below, so buildItems runs during construction
     * with the subscription and selection state of that moment.
     */
    private val _items by lazy { MutableLiveData<ArrayList<ListItem>>(buildItems()) }
    val items = _items
    private val _navigationEvents by lazy { FilterFlow<NavigationEvent>() }
    val navigationEvents = _navigationEvents
    val changedItem = MediatorLiveData<ListItem?>()

    var groupsChanged = false

    override fun onCleared() {
        if (groupsChanged) {
            val collapsed = mutableSetOf<String>()
            repository.groups.forEach { if (it.isCollapsed) collapsed.add(it.name) }
            // This runs only when groupsChanged is true: collapsed group names are joined with
            // ";", and when no group is collapsed null is written.
            repository.prefs.putString("COLLAPSED_GROUPS", collapsed
                .takeIf { it.isNotEmpty() }
                ?.joinToString(";")
            )
        }
    }

    fun buildItems(): ArrayList<ListItem> {
        val items = arrayListOf<ListItem>()
        repository.groups.forEach { group ->
            items.add(GroupItem(group))
            if (!group.isCollapsed) {
                group.locations.forEach { location ->
                    items.add(
                        ServerItem(
                            location,
                            if (!network.isSubscribed()) {
                                // Without a subscription, an entry whose index is 2 gets status 2
                                // whatever the selection; otherwise the selected location gets 3
                                // and every other one 1. For example, when unsubscribed and the
                                // index-2 entry is selected, it still yields 2.
                                if (location.index == 2) {
                                    2
                                } else {
                                    if (location == repository.selectedLocation.value) 3 else 1
                                }
                            } else {
                                if (location == repository.selectedLocation.value) 3 else 1
                            }
                        )
                    )
                }
            }
        }
        return items
    }

    init {
        // This picks the last server row equal to the updated entry, or null when no such row is
        // listed, for example when its group is collapsed.
        changedItem.addSource(repository.updates) { entry ->
            changedItem.value = items.value?.lastOrNull { it.viewType == ViewType.Server && (it as ServerItem).server == entry }
        }
    }

    fun pingServers(onlyUnmeasured: Boolean) {
        val locations = arrayListOf<LocationManager.LocationEntry>()
        items.value?.forEach {
            if (it.viewType == ViewType.Server) {
                val item = it as ServerItem
                val location = item.server
                // Entries already marked as timed out, such as those passed to an earlier ping,
                // and rows with status 2 are not pinged.
                if (location.timedOut || item.connectionStatus == 2) return@forEach
                if (onlyUnmeasured) {
                    // A latency of 0 counts as not yet measured.
                    if (location.latencyMs == 0) locations.add(location)
                } else locations.add(location)
            }
        }
        if (locations.isEmpty()) return
        if (locations.isNotEmpty()) {
            locations.forEach { location ->
                location.timedOut = true
                repository.cache.value = location
            }
            viewModelScope.launch { LocationPingJob(this, locations, repository).run() }
        }
    }
}
