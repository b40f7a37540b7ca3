/*
 * Lifecycle Observer that passes each value to a raw Function1.
 */
package app.binding;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class TagObserverPremium implements Observer<Object> {
    public final int tag;
    public final Function1 callback;

    public TagObserverPremium(int tag, Function1 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        // The tag picks a branch, but both branches make the same call.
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
