/*
 * Injects MainActivity's fields the first time its context becomes available, once
 * InjectableActivity's constructor has registered this listener. The injected flag prevents a
 * second injection, and the cast requires the activity to be a MainActivity.
 */
package app.di;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.renvora.surfvpn.MainActivity;

public final class MainActivityInjector implements OnContextAvailableListener {
    public final InjectableActivity activity;

    public MainActivityInjector(InjectableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        InjectableActivity target = this.activity;
        if (!target.injected) {
            target.injected = true;
            ((ActivityMembersInjector) target.generatedComponent()).injectMainActivity((MainActivity) target);
        }
    }
}
