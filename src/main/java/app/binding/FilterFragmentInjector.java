/*
 * BaseFilterFragment casts its Hilt component to this to inject a FilterFragment.
 */
package app.binding;

import com.renvora.surfvpn.ui.FilterFragment;

public interface FilterFragmentInjector {
    void injectFilterFragment(FilterFragment filterFragment);
}
