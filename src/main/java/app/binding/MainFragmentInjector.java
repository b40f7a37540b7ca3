package app.binding;

import com.renvora.surfvpn.ui.MainFragment;

/**
 * A component that injects a MainFragment must implement this interface.
 */
public interface MainFragmentInjector {
    void injectMainFragment(MainFragment mainFragment);
}
