/*
 * Adapts a FilterItemRefresher to a lifecycle Observer of FilterItem by storing it as a Kotlin
 * Function1 and invoking it once per change.
 */
package app.binding;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.ui.FilterItemRefresher;
import com.renvora.surfvpn.vm.FilterViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Every observed value goes, unchanged, to the FilterItemRefresher supplied at construction.
 */
public final class FilterStateObserver implements Observer<FilterViewModel.FilterItem> {
    /**
     * The type makes FilterItemRefresher implement Function1<FilterItem, Unit>.
     */
    public final Function1<FilterViewModel.FilterItem, Unit> callback;

    public FilterStateObserver(FilterItemRefresher filterItemRefresher) {
        this.callback = filterItemRefresher;
    }

    @Override
    public final void onChanged(FilterViewModel.FilterItem obj) {
        this.callback.invoke(obj);
    }
}
