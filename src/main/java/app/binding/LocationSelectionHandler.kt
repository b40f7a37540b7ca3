package app.binding

import com.renvora.surfvpn.ui.LocationFragment
import com.renvora.surfvpn.vm.LocationsViewModel

class LocationSelectionHandler(private val fragment: LocationFragment) :
    (LocationsViewModel.ListItem) -> Unit {

    override fun invoke( value: LocationsViewModel.ListItem) {
        fragment.viewModel.apply {
            // View types other than 1 and 2 are ignored.
            when (value.getViewType()) {
                // group header: toggle expansion
                1 -> {
                    groupsChangedRef = true
                    // View type 1 must be a GroupItem, or the cast throws.
                    val item = value as LocationsViewModel.GroupItem
                    item.group.expanded = !item.group.expanded
                    // Rebuilding the list makes the group's server rows appear or disappear.
                    itemsLiveData.value = buildItems()
                }

                // server row
                2 -> {
                    val item = value as LocationsViewModel.ServerItem
                    eventLiveData.apply {
                        // locked servers open the purchase screen
                        if (item.connectionStatus == 2) {
                            this.value =
                                LocationsViewModel.NavigationEvent.ShowPurchase
                        } else {
                            val selectedServer = repository.selectedServer
                            // Only a different server is stored and persisted; picking the current
                            // one just closes the screen.
                            if (item.server != selectedServer.value) {
                                selectedServer.value = item.server
                                repository.preferences.putString("SELECTED_LOCATION", item.server.id)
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
