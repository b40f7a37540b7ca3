/*
 * Type that a Hilt component implements to inject a PremiumFragment.
 */
package app.binding;

import com.renvora.surfvpn.ui.PremiumFragment;

public interface PremiumFragmentInjector {
    void injectPremiumFragment(PremiumFragment premiumFragment);
}
