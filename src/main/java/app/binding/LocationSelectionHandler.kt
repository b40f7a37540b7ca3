/*
 * Handles taps in the location list. A group header toggles its collapsed flag and rebuilds the
 * list. A server row either asks for the purchase screen, or selects the server, persists it and
 * asks to finish.
 */
package app.binding

import com.renvora.surfvpn.ui.LocationFragment
import com.renvora.surfvpn.vm.LocationsViewModel

class LocationSelectionHandler(private val fragment: LocationFragment) :
    (LocationsViewModel.ListItem) -> Unit {

    override fun invoke( value: LocationsViewModel.ListItem) {
        fragment.viewModel.apply {
            when (value.viewType) {
                // group header: toggle expansion
                LocationsViewModel.ViewType.Group -> {
                    groupsChanged = true
                    // The cast relies on a Group view type always being a GroupItem. A mismatch
                    // throws ClassCastException.
                    val item = value as LocationsViewModel.GroupItem
                    item.group.isCollapsed = !item.group.isCollapsed
                    // The flag is flipped on the group object itself, so buildItems sees the new
                    // state when the list is rebuilt.
                    items.value = buildItems()
                }

                // server row
                LocationsViewModel.ViewType.Server -> {
                    val item = value as LocationsViewModel.ServerItem
                    navigationEvents.apply {
                        // locked servers open the purchase screen
                        if (item.connectionStatus == 2) {
                            this.value =
                                LocationsViewModel.NavigationEvent.ShowPurchase
                        } else {
                            val selectedServer = repository.selectedLocation
                            // Tapping the already selected server skips the update and the
                            // preference write but still sends Finish.
                            if (item.server != selectedServer.value) {
                                selectedServer.value = item.server
                                repository.prefs.putString("SELECTED_LOCATION", item.server.domain)
                            }

                            this.value =
                                LocationsViewModel.NavigationEvent.Finish
                        }
                    }
                }
            }
        }
    }
}
