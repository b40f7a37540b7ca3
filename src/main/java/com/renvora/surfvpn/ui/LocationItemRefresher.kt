/*
 * Rebinds the one row showing a changed item, found by equality in the adapter's current list.
 * Null items and items not in that list are skipped.
 */
package com.renvora.surfvpn.ui

import com.renvora.surfvpn.vm.LocationsViewModel

class LocationItemRefresher(
    private val adapter: LocationFragment.LocationAdapter
) : (LocationsViewModel.ListItem?) -> Unit {

    override fun invoke(item: LocationsViewModel.ListItem?) {
        item?.also {
            val pos = adapter.currentList.indexOf(it)
            if (pos != -1) {
                adapter.notifyItemRangeChanged(pos, 1, null)
            }
        }
    }
}
