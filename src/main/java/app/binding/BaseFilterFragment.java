package app.binding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.renvora.surfvpn.ui.FilterFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

/**
 * Hilt base for FilterFragment. It supplies a wrapped context and injects the fragment at most
 * once per instance.
 */
public abstract class BaseFilterFragment extends Fragment implements d8.b_2 {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    public boolean contextReady;
    public volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public BaseFilterFragment() {
    }

    public BaseFilterFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final void onAttach(Activity activity) {
        this.V = true;
        ViewComponentManager$FragmentContextWrapper wrapper = this.contextWrapper;
        // The condition holds only on the first attach, or when reattaching to the activity
        // already held by the wrapper.
        b0.a_2.e(wrapper == null || dagger.hilt.android.internal.managers.f_2.c(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Inject only once, on the first attach
        if (!this.injected) {
            this.injected = true;
            ((FilterFragmentInjector) b()).injectFilterFragment((FilterFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Both overloads may run for one attach. The flag limits injection to one call per
        // instance.
        if (!this.injected) {
            this.injected = true;
            ((FilterFragmentInjector) b()).injectFilterFragment((FilterFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // A new wrapper is built on every call, so inflated views get the fragment's Hilt context.
        return inflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = new ViewComponentManager$FragmentContextWrapper(context, this);
            this.contextReady = y7.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object b() {
        // The volatile field plus the lock build exactly one manager, even when threads race here.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.f_2(this);
                }
            }
        }
        return this.componentManager.b();
    }

    @Override
    public final androidx.lifecycle.d1.b_2 getDefaultViewModelProviderFactory() {
        return a8.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null before the first attach. A non-null contextReady path already has a
        // wrapper, so no null context is wrapped.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
