package app.binding;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Every observed value goes to callback unchanged. Tags 0 (location), 1 (main) and any other value
 * (setting) make the same call on callback.
 */
public final class TagObserverLocationMainSetting implements Observer<Object> {
    public final int tag;
    public final Function1 callback;

    public TagObserverLocationMainSetting(int tag, Function1 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (tag) {
            case 0:
                callback.invoke(obj);
                return;
            case 1:
                callback.invoke(obj);
                return;
            default:
                callback.invoke(obj);
                return;
        }
    }
}
