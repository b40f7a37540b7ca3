package app.di;

import com.renvora.surfvpn.MyApplication;

public abstract class InjectableApplication extends j1.b_2 implements d8.b_2 {
    /**
     * The supplier builds a new SingletonComponent bound to this application each time the manager
     * invokes it.
     */
    public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
        new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
            @Override
            public final DaggerAppComponent.SingletonComponent get() {
                DaggerAppComponent.SingletonComponentBuilder builder = DaggerAppComponent.builder();
                builder.applicationModule(new b8.a_2(InjectableApplication.this));
                return builder.build();
            }
        });

    public boolean injected = false;

    @Override
    public final Object b() {
        return componentManager.b();
    }

    @Override
    public void onCreate() {
        // Injects before super.onCreate(), so MyApplication's fields are set before the rest of
        // startup runs. A subclass other than MyApplication throws ClassCastException here.
        if (!injected) {
            injected = true;
            ((ApplicationInjector) b()).injectMyApplication((MyApplication) this);
        }
        super.onCreate();
    }
}
