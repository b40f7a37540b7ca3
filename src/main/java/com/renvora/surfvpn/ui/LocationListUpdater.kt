/*
 * Hands each new location list to the adapter; nothing else, such as view visibility, is changed
 * here.
 */
package com.renvora.surfvpn.ui

import com.renvora.surfvpn.vm.LocationsViewModel

class LocationListUpdater(
    private val adapter: LocationFragment.LocationAdapter
) : (List<LocationsViewModel.ListItem>) -> Unit {

    override fun invoke(locations: List<LocationsViewModel.ListItem>) {
        adapter.submitList(locations)
    }
}
