/*
 * Hilt base for DiagnosticFragment. It creates the fragment's Hilt component lazily and injects
 * the fragment once when it is attached. It also wraps both the fragment's context and its layout
 * inflater, so code that asks for a context gets the Hilt wrapper. Each onAttach builds the
 * wrapper before injecting, and injection goes through generatedComponent(), which creates the
 * FragmentComponentManager on first use.
 */
package app.binding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvora.surfvpn.ui.DiagnosticFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class BaseDiagnosticFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Built by ensureContextWrapper the first time it finds this null, then reused for the life of
     * the fragment.
     */
    public ContextWrapper contextWrapper;
    /**
     * True when Hilt's fragment getContext fix is disabled. In that case getContext keeps
     * returning the wrapper even after the host context becomes null.
     */
    public boolean contextReady;
    /**
     * Declared volatile so that the double-checked creation in generatedComponent makes a fully
     * built manager visible to other threads.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Blocks a second injection, since both onAttach overloads can run for a single attach.
     */
    public boolean injected = false;

    public BaseDiagnosticFragment() {
    }

    public BaseDiagnosticFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Once a wrapper exists, the activity found through it must be this one, so a fragment
        // reattached to a different activity fails this check.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Inject only once, on the first attach
        if (!this.injected) {
            // The cast only succeeds when this is a DiagnosticFragment and the component
            // implements DiagnosticFragmentInjector; otherwise it throws ClassCastException.
            this.injected = true;
            ((DiagnosticFragmentInjector) generatedComponent()).injectDiagnosticFragment((DiagnosticFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach(context) can already have reached onAttach(Activity), which builds the
        // wrapper and injects; the null check and the flag turn these calls into no-ops.
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ((DiagnosticFragmentInjector) generatedComponent()).injectDiagnosticFragment((DiagnosticFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Views inflated through the clone see the fragment's Hilt context instead of the plain
        // one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            // Read only when the wrapper is first built, so the flag never changes afterwards.
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // The unsynchronized read skips the lock once the manager exists; the second check inside
        // the lock stops two threads from each creating one.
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
        // Lets Hilt supply this fragment's ViewModels, passing in the platform default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Before any attach this returns null, as a plain Fragment does. After detach it returns
        // null when contextReady is false, and the old wrapper when it is true.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
