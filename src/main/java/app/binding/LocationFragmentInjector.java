package app.binding;

import com.renvora.surfvpn.ui.LocationFragment;

/**
 * LocationFragment has no injected fields; the call still marks it injected, as Hilt does.
 */
public interface LocationFragmentInjector {
    void injectLocationFragment(LocationFragment locationFragment);
}
