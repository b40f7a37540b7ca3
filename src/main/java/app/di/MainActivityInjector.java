package app.di;

import com.renvora.surfvpn.MainActivity;

/**
 * Runs member injection for MainActivity at most once per activity instance.
 */
public final class MainActivityInjector implements c.b_2 {
    public final InjectableActivity activity;

    public MainActivityInjector(InjectableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        InjectableActivity target = this.activity;
        // The flag is set before injecting, so a failed injection is never retried. A target that
        // is not a MainActivity throws ClassCastException.
        if (!target.injected) {
            target.injected = true;
            ((ActivityMembersInjector) target.b()).injectMainActivity((MainActivity) target);
        }
    }
}
