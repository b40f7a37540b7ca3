package app.binding;

import com.renvora.surfvpn.ui.LocationFragment;

/**
 * Hilt base for LocationFragment: injects it through LocationFragmentInjector.
 */
public abstract class BaseLocationFragment extends BaseInjectedFragment {
    @Override
    protected final void inject() {
        ((LocationFragmentInjector) generatedComponent()).injectLocationFragment((LocationFragment) this);
    }
}
