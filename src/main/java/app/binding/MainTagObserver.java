/*
 * Lifecycle Observer that passes each value to a raw Function1.
 */
package app.binding;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class MainTagObserver implements Observer<Object> {
    public final int tag;
    /**
     * A raw Function1 lets any value reach the callback with no compile-time type check.
     */
    public final Function1 callback;

    public MainTagObserver(int tag, Function1 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onChanged(Object obj) {
        // Both branches make the same call, so the tag does not affect the outcome.
        switch (tag) {
            case 0:
                callback.invoke(obj);
                return;
            default:
                callback.invoke(obj);
                return;
        }
    }
}
