/*
 * Hilt base for LoadingFragment. It lazily creates the fragment's Hilt component and injects the
 * fragment a single time when it attaches. It wraps the fragment's context and layout inflater so
 * callers and inflated views get the Hilt context. Each onAttach overload ensures the wrapper
 * exists before injecting through generatedComponent(), which creates the FragmentComponentManager
 * if needed.
 */
package app.binding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvora.surfvpn.ui.LoadingFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class BaseLoadingFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Built once, by the first ensureContextWrapper call that finds it null.
     */
    public ContextWrapper contextWrapper;
    /**
     * Holds Hilt's getContext fix flag; when true, getContext returns the wrapper even once the
     * host context is null.
     */
    public boolean contextReady;
    /**
     * Declared volatile so that other threads see the manager fully built after double-checked
     * creation.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Keeps injection to a single call, since one attach can run both onAttach overloads.
     */
    public boolean injected = false;

    public BaseLoadingFragment() {
    }

    public BaseLoadingFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment already holding a wrapper may only reattach to the same activity; any other
        // activity fails this check.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Inject only once, on the first attach
        if (!this.injected) {
            // The cast only works when this is a LoadingFragment and the component implements
            // LoadingFragmentInjector; otherwise ClassCastException is thrown.
            this.injected = true;
            ((LoadingFragmentInjector) generatedComponent()).injectLoadingFragment((LoadingFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // If super.onAttach(context) already ran onAttach(Activity), the wrapper and injection are
        // already done and these steps are skipped.
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ((LoadingFragmentInjector) generatedComponent()).injectLoadingFragment((LoadingFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Views inflated with this clone receive the fragment's Hilt context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            // Read once, when the wrapper is built, and never updated afterwards.
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: only the first callers take the lock, and only one of them
        // creates the manager.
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
        // The Hilt ViewModel factory for this fragment is built around the platform default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null before attach. After detach it returns null when contextReady is false, and
        // the cached wrapper when it is true.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
