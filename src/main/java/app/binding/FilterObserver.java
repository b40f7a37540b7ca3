/*
 * Lifecycle Observer that passes each Integer it receives, including null, directly to a
 * SelectedAppCountHandler.
 */
package app.binding;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FilterObserver implements Observer<Integer> {
    public final Function1<Integer, Unit> callback;

    public FilterObserver(SelectedAppCountHandler selectedAppCountHandler) {
        // SelectedAppCountHandler is stored as a Function1, so it must implement
        // Function1<Integer, Unit>.
        this.callback = selectedAppCountHandler;
    }

    @Override
    public final void onChanged(Integer obj) {
        this.callback.invoke(obj);
    }
}
