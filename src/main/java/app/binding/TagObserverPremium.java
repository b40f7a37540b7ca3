package app.binding;

import com.renvora.surfvpn.ui.PremiumFragment;

/**
 * Every observed value goes to callback unchanged. Tag 0 and every other tag end in the same call.
 */
public final class TagObserverPremium implements androidx.lifecycle.j0_2 {
    public final int tag;
    public final q8.l_2 callback;

    public TagObserverPremium(int tag, q8.l_2 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        int tag = this.tag;
        q8.l_2 callback = this.callback;
        switch (tag) {
            case 0:
                w8.e_2<Object>[] properties = PremiumFragment.delegatedProperties;
                callback.g(obj);
                return;
            default:
                int mode = app.flow.FilterFlow.mode;
                callback.g(obj);
                return;
        }
    }
}
