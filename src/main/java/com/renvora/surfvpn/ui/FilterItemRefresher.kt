package com.renvora.surfvpn.ui

import com.renvora.surfvpn.vm.FilterViewModel

class FilterItemRefresher(
    private val adapter: FilterFragment.AppListAdapter
) : (FilterViewModel.FilterItem) -> Unit {

    /**
     * The item's row is rebound in place; it is not removed from the list. An item not in the
     * current list (index -1, such as one hidden by the search) is skipped.
     */
    override fun invoke(item: FilterViewModel.FilterItem) {
        val pos = adapter.currentList.indexOf(item)
        if (pos != -1) adapter.notifyItemRangeChanged(pos, 1, null)
    }
}
