package app.binding;

import com.renvora.surfvpn.ui.FilterFragment;
import com.renvora.surfvpn.ui.FilterItemRemover;

/**
 * Every observed value goes, unchanged, to the FilterItemRemover supplied at construction.
 */
public final class FilterStateObserver implements androidx.lifecycle.j0_2 {
    public final q8.l_2 callback;

    public FilterStateObserver(FilterItemRemover filterItemRemover) {
        this.callback = filterItemRemover;
    }

    @Override
    public final void a(Object obj) {
        w8.e_2<Object>[] properties = FilterFragment.delegatedProperties;
        this.callback.g(obj);
    }
}
