package app.binding;

import com.renvora.surfvpn.ui.MainFragment;

/**
 * Hilt base for MainFragment: injects it through MainFragmentInjector.
 */
public abstract class BaseMainFragment extends BaseInjectedFragment {
    @Override
    protected final void inject() {
        ((MainFragmentInjector) generatedComponent()).injectMainFragment((MainFragment) this);
    }
}
