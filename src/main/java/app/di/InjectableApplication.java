/*
 * Application base that owns the app-wide component manager and injects MyApplication's fields in
 * onCreate(). The manager gets a supplier that builds a SingletonComponent around an
 * ApplicationContextModule for this application, and generatedComponent() returns the manager's
 * component. Injection runs before super.onCreate(), so the fields are set before the rest of
 * startup.
 */
package app.di;

import android.app.Application;

import com.renvora.surfvpn.MyApplication;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class InjectableApplication extends Application implements GeneratedComponentManager<Object> {
    public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
        new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
            @Override
            public final DaggerAppComponent.SingletonComponent get() {
                DaggerAppComponent.SingletonComponentBuilder builder = DaggerAppComponent.builder();
                builder.applicationModule(new ApplicationContextModule(InjectableApplication.this));
                return builder.build();
            }
        });

    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        // The flag keeps a repeated onCreate() from injecting twice; the cast requires this object
        // to be a MyApplication.
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).injectMyApplication((MyApplication) this);
        }
        super.onCreate();
    }
}
