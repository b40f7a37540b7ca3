package app.di;

/**
 * SingletonComponent extends this. InjectableApplication.onCreate casts to the ApplicationInjector
 * part.
 */
public abstract class ApplicationComponentBase implements ApplicationInjector, y7.a_2.a_3,
        dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint, d8.a_2 {
}
