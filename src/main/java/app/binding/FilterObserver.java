package app.binding;

import com.renvora.surfvpn.ui.FilterFragment;

/**
 * Every observed value goes, unchanged, to the SelectedAppCountHandler passed to the constructor.
 */
public final class FilterObserver implements androidx.lifecycle.j0_2 {
    public final q8.l_2 callback;

    public FilterObserver(SelectedAppCountHandler selectedAppCountHandler) {
        this.callback = selectedAppCountHandler;
    }

    @Override
    public final void a(Object obj) {
        w8.e_2<Object>[] properties = FilterFragment.delegatedProperties;
        this.callback.g(obj);
    }
}
