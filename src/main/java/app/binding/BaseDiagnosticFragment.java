package app.binding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.renvora.surfvpn.ui.DiagnosticFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

/**
 * Hilt base for DiagnosticFragment. It supplies a wrapped context and injects the fragment at most
 * once per instance.
 */
public abstract class BaseDiagnosticFragment extends Fragment implements d8.b_2 {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    public boolean contextReady;
    public volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public BaseDiagnosticFragment() {
    }

    public BaseDiagnosticFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final void onAttach(Activity activity) {
        this.V = true;
        ViewComponentManager$FragmentContextWrapper wrapper = this.contextWrapper;
        // The condition holds only on the first attach, or when reattaching to the activity the
        // wrapper already holds.
        b0.a_2.e(wrapper == null || dagger.hilt.android.internal.managers.f_2.c(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Inject only once, on the first attach
        if (!this.injected) {
            this.injected = true;
            ((DiagnosticFragmentInjector) b()).injectDiagnosticFragment((DiagnosticFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // One attach can pass through both overloads. The flag keeps injection to a single call.
        if (!this.injected) {
            this.injected = true;
            ((DiagnosticFragmentInjector) b()).injectDiagnosticFragment((DiagnosticFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Views inflated by this fragment see the Hilt context wrapper, not the plain context.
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
        // Double-checked locking. Because the field is volatile, the manager built under the lock
        // is visible to all threads.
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
        // contextReady becomes true only after a wrapper exists, so ensureContextWrapper never
        // wraps a null context here.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
