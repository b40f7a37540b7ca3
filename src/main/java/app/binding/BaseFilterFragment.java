/*
 * Hilt base for FilterFragment. It creates the fragment's Hilt component on first use and injects
 * the fragment exactly once during attach. It wraps the fragment's context and layout inflater in
 * a Hilt context. Both onAttach overloads build the context wrapper before injecting, and
 * injection reaches the component through generatedComponent().
 */
package app.binding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvora.surfvpn.ui.FilterFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class BaseFilterFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created by ensureContextWrapper when it is first found null and reused after that.
     */
    public ContextWrapper contextWrapper;
    /**
     * Set from Hilt's getContext fix flag; when true, getContext still returns the wrapper after
     * the host context is gone.
     */
    public boolean contextReady;
    /**
     * Declared volatile so that double-checked locking in generatedComponent publishes a
     * completely constructed manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Stops injection from running twice when both onAttach overloads fire for one attach.
     */
    public boolean injected = false;

    public BaseFilterFragment() {
    }

    public BaseFilterFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // After the first attach, the activity reached through the wrapper must match the new one;
        // reattaching to another activity fails the check.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Inject only once, on the first attach
        if (!this.injected) {
            // The cast requires this to be a FilterFragment and the component to implement
            // FilterFragmentInjector; otherwise ClassCastException is thrown.
            this.injected = true;
            ((FilterFragmentInjector) generatedComponent()).injectFilterFragment((FilterFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach(context) may already have passed through onAttach(Activity), in which
        // case this call and the injection below do nothing.
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ((FilterFragmentInjector) generatedComponent()).injectFilterFragment((FilterFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater with the wrapper makes views inflated here see the fragment's Hilt
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            // Evaluated once, when the wrapper is created.
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // The first check avoids taking the lock on later calls; the second stops two threads from
        // each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt builds this fragment's ViewModel factory from the fragment and the platform
        // default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null before attach. After detach it returns null unless contextReady is true, in
        // which case the cached wrapper is returned.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
