/*
 * Generic lifecycle Observer that passes each value of type T to a typed Function1.
 */
package app.binding;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TagObserverFilter<T> implements Observer<T> {
    public final int tag;
    /**
     * The wildcard lets a callback that accepts a supertype of T observe values of type T.
     */
    public final Function1<? super T, Unit> callback;

    public TagObserverFilter(int tag, Function1<? super T, Unit> callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void onChanged(T obj) {
        // Both branches are identical, so the tag does not affect the outcome.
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
