package app.binding;

import com.renvora.surfvpn.ui.PremiumFragment;

/**
 * Every observed value goes, unchanged, to the PremiumProductsHandler given to the constructor.
 */
public final class PremiumObserver implements androidx.lifecycle.j0_2 {
    public final q8.l_2 callback;

    public PremiumObserver(PremiumProductsHandler premiumProductsHandler) {
        this.callback = premiumProductsHandler;
    }

    @Override
    public final void a(Object obj) {
        w8.e_2<Object>[] properties = PremiumFragment.delegatedProperties;
        this.callback.g(obj);
    }
}
