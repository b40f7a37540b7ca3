/*
 * Supplies BaseInjectedFragment's inject() step for PremiumFragment. It casts the generated
 * component to PremiumFragmentInjector and passes this fragment to it, cast to PremiumFragment.
 */
package uisupport;

import app.binding.BaseInjectedFragment;
import app.binding.PremiumFragmentInjector;

import com.renvora.surfvpn.ui.PremiumFragment;

/**
 * Hilt base for PremiumFragment: injects it through PremiumFragmentInjector.
 */
public abstract class BasePremiumFragment extends BaseInjectedFragment {
    @Override
    protected final void inject() {
        ((PremiumFragmentInjector) generatedComponent()).injectPremiumFragment((PremiumFragment) this);
    }
}
