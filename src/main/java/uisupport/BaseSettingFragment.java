/*
 * Supplies BaseInjectedFragment's inject() step for SettingFragment. It casts the generated
 * component to SettingFragmentInjector and passes this fragment to it, cast to SettingFragment.
 */
package uisupport;

import app.binding.BaseInjectedFragment;
import app.binding.SettingFragmentInjector;

import com.renvora.surfvpn.ui.SettingFragment;

/**
 * Hilt base for SettingFragment: injects it through SettingFragmentInjector.
 */
public abstract class BaseSettingFragment extends BaseInjectedFragment {
    @Override
    protected final void inject() {
        ((SettingFragmentInjector) generatedComponent()).injectSettingFragment((SettingFragment) this);
    }
}
