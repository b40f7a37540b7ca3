/*
 * Lifecycle Observer that forwards each value, unchanged, to a PremiumProductsHandler stored as a
 * Function1.
 */
package app.binding;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class PremiumObserver implements Observer<Object> {
    public final Function1 callback;

    public PremiumObserver(PremiumProductsHandler premiumProductsHandler) {
        this.callback = premiumProductsHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        this.callback.invoke(obj);
    }
}
