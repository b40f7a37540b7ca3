package app.binding;

import com.renvora.surfvpn.ui.MainFragment;

/**
 * Every observed value goes to callback unchanged. Tag 0 and every other tag reach the same call.
 */
public final class MainTagObserver implements androidx.lifecycle.j0_2 {
    public final int tag;
    public final q8.l_2 callback;

    public MainTagObserver(int tag, q8.l_2 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        int tag = this.tag;
        q8.l_2 callback = this.callback;
        switch (tag) {
            case 0:
                w8.e_2<Object>[] properties = MainFragment.delegatedProperties;
                callback.g(obj);
                return;
            default:
                callback.g(obj);
                return;
        }
    }
}
