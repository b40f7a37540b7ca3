package app.binding;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.ui.FilterItemRemover;
import com.renvora.surfvpn.vm.FilterViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Every observed value goes, unchanged, to the FilterItemRemover supplied at construction.
 */
public final class FilterStateObserver implements Observer<FilterViewModel.FilterItem> {
    public final Function1<FilterViewModel.FilterItem, Unit> callback;

    public FilterStateObserver(FilterItemRemover filterItemRemover) {
        this.callback = filterItemRemover;
    }

    @Override
    public final void onChanged(FilterViewModel.FilterItem obj) {
        this.callback.invoke(obj);
    }
}
