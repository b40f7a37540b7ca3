/*
 * Click listener for a location row that passes the row's current list item to a callback supplied
 * at construction.
 */
package app.binding;

import android.view.View;

import com.renvora.surfvpn.ui.LocationFragment;
import com.renvora.surfvpn.vm.LocationsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationItemClickListener implements View.OnClickListener {
    public final LocationFragment.LocationAdapter.LocationViewHolder holder;
    public final Function1<LocationsViewModel.ListItem, Unit> callback;

    public LocationItemClickListener(LocationFragment.LocationAdapter.LocationViewHolder locationViewHolder, Function1<LocationsViewModel.ListItem, Unit> callback) {
        this.holder = locationViewHolder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The item is read from the holder at click time, so a recycled holder reports whatever
        // item it is bound to now. A null item means the row is unbound, and the click is dropped.
        LocationsViewModel.ListItem listItem = this.holder.getItem();
        if (listItem != null) {
            this.callback.invoke(listItem);
        }
    }
}
