package app.binding;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Every observed value goes to callback unchanged, whatever the tag (0 main, other tags setting).
 */
public final class MainSettingTagObserver implements Observer<Object> {
    public final int tag;
    public final Function1 callback;

    public MainSettingTagObserver(int tag, Function1 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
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
