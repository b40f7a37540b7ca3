package app.binding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.renvora.surfvpn.ui.LoadingFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

/**
 * Hilt base for LoadingFragment. It supplies a wrapped context and injects the fragment at most
 * once per instance.
 */
public abstract class BaseLoadingFragment extends Fragment implements d8.b_2 {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    public boolean contextReady;
    public volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public BaseLoadingFragment() {
    }

    public BaseLoadingFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final void onAttach(Activity activity) {
        this.V = true;
        ViewComponentManager$FragmentContextWrapper wrapper = this.contextWrapper;
        // The condition holds only on the first attach, or when the wrapper already holds this
        // same activity.
        b0.a_2.e(wrapper == null || dagger.hilt.android.internal.managers.f_2.c(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Inject only once, on the first attach
        if (!this.injected) {
            this.injected = true;
            ((LoadingFragmentInjector) b()).injectLoadingFragment((LoadingFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // The flag stops a second injection when both onAttach overloads run for the same attach.
        if (!this.injected) {
            this.injected = true;
            ((LoadingFragmentInjector) b()).injectLoadingFragment((LoadingFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Inflated views receive the Hilt fragment context wrapper, not the plain host context.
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
        // The manager is created lazily under the lock. Volatile makes the finished instance
        // visible to other threads.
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
        // contextReady is set only alongside an existing wrapper, so this never builds one around
        // a null context.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
