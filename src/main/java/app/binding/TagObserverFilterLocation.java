package app.binding;

import com.renvora.surfvpn.ui.FilterFragment;
import com.renvora.surfvpn.ui.LocationFragment;

/**
 * Every observed value goes to callback unchanged. Tag 0 and every other tag take the same path,
 * apart from which properties array they read.
 */
public final class TagObserverFilterLocation implements androidx.lifecycle.j0_2 {
    public final int tag;
    public final q8.l_2 callback;

    public TagObserverFilterLocation(int tag, q8.l_2 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        int tag = this.tag;
        q8.l_2 callback = this.callback;
        switch (tag) {
            case 0:
                w8.e_2<Object>[] filterProperties = FilterFragment.delegatedProperties;
                callback.g(obj);
                return;
            default:
                w8.e_2<Object>[] locationProperties = LocationFragment.delegatedProperties;
                callback.g(obj);
                return;
        }
    }
}
