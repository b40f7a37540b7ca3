package app.di;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Activity base that owns its component manager and passes a MainActivityInjector for itself to
 * A() during construction.
 */
public abstract class InjectableActivity extends AppCompatActivity implements d8.b_2 {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public InjectableActivity() {
        A(new MainActivityInjector(this));
    }

    @Override
    public final Object b() {
        // Double-checked locking on a volatile field with a lock ensures that concurrent b() calls
        // create only one manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return componentManager.b();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return a8.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
}
