/*
 * Supplies BaseInjectedFragment's inject() step for ProtocolFragment. It casts the generated
 * component to ProtocolFragmentInjector and passes this fragment to it, cast to ProtocolFragment.
 */
package uisupport;

import app.binding.BaseInjectedFragment;
import app.binding.ProtocolFragmentInjector;

import com.renvora.surfvpn.ui.ProtocolFragment;

/**
 * Hilt base for ProtocolFragment: injects it through ProtocolFragmentInjector.
 */
public abstract class BaseProtocolFragment extends BaseInjectedFragment {
    @Override
    protected final void inject() {
        ((ProtocolFragmentInjector) generatedComponent()).injectProtocolFragment((ProtocolFragment) this);
    }
}
