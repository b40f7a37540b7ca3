package app.binding

import com.renvora.surfvpn.ui.FilterFragment
import com.renvora.surfvpn.vm.FilterViewModel

class FilterToggleHandler(private val filterFragment: FilterFragment) :
    (FilterViewModel.FilterItem) -> Unit {
    override fun invoke(item: FilterViewModel.FilterItem) {
        val model = filterFragment.viewModel
        // The item is flipped in place before it is emitted.
        item.selected = !item.selected
        model.selectionEvents.value.emit(item)
        // Counts from debouncedQuery after the flip; a null list gives 0.
        val selectedCount =
            model.debouncedQuery.value?.count { it.selected }
        model.selectedCount.j(selectedCount ?: 0)
    }
}
