package app.binding;

import com.renvora.surfvpn.ui.LoadingFragment;

/**
 * BaseLoadingFragment casts its generatedComponent() result to this to inject itself.
 */
public interface LoadingFragmentInjector {
    void injectLoadingFragment(LoadingFragment loadingFragment);
}
