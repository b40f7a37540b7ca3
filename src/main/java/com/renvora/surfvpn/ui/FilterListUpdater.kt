package com.renvora.surfvpn.ui

import androidx.core.view.isVisible
import com.renvora.surfvpn.vm.FilterViewModel

class FilterListUpdater(
    private val fragment: FilterFragment,
    private val adapter: FilterFragment.AppListAdapter,
) : (List<FilterViewModel.FilterItem>?) -> Unit {

    /**
     * Every update hides the progress bar and shows the list and the selected count, even for an
     * empty list.
     */
    override fun invoke(filters: List<FilterViewModel.FilterItem>?) {
        fragment.binding.progressIndicator.isVisible = false
        fragment.binding.recyclerView.isVisible = true
        fragment.binding.textView.isVisible = true
        adapter.submitList(filters)
    }
}
