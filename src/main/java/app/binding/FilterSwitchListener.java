package app.binding;

import android.widget.CompoundButton;

import com.renvora.surfvpn.ui.FilterFragment;
import com.renvora.surfvpn.vm.FilterViewModel;

public final class FilterSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final FilterFragment.AppListAdapter.AppViewHolder holder;

    public FilterSwitchListener(FilterFragment.AppListAdapter.AppViewHolder appViewHolder) {
        this.holder = appViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FilterFragment.AppListAdapter.AppViewHolder appViewHolder = this.holder;
        // A holder without an item ignores switch changes.
        FilterViewModel.FilterItem filterItem = appViewHolder.item;
        if (filterItem != null) {
            FilterViewModel.ItemType type = filterItem.getType();
            // Only system and user app rows react to the switch
            boolean toggleable = false;
            if (type == FilterViewModel.ItemType.SystemApp || type == FilterViewModel.ItemType.UserApp) {
                toggleable = true;
            }
            // A change that already matches filterItem.checked is dropped. onItemClick therefore
            // fires only when the switch and the item disagree.
            if (!toggleable || isChecked == filterItem.getChecked()) {
                return;
            }
            appViewHolder.getOnItemClick().invoke(filterItem);
        }
    }
}
