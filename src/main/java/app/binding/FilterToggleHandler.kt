package app.binding

import com.renvora.surfvpn.ui.FilterFragment
import com.renvora.surfvpn.vm.FilterViewModel

class FilterToggleHandler(private val filterFragment: FilterFragment) :
    (FilterViewModel.FilterItem) -> Unit {
    override fun invoke(item: FilterViewModel.FilterItem) {
        val model = filterFragment.viewModel
        // Only app rows that can be ticked (user and system apps) toggle; headers and the apps
        // that always bypass ignore clicks.
        if (item.type != FilterViewModel.ItemType.UserApp && item.type != FilterViewModel.ItemType.SystemApp) return
        // The item is flipped in place before it is emitted.
        item.checked = !item.checked
        model.selectionEvents.emit(item)
        // Counts over the whole list after the flip, whatever the query; a null list gives 0.
        val selectedCount =
            model.allItems.value?.count { it.checked }
        model.selectedCount.value = selectedCount ?: 0
    }
}
