package app.di;

/**
 * ActivityRetainedComponent extends this and supplies the builder and lifecycle entry points.
 */
public abstract class ActivityRetainedComponentBase implements x7.a_2,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint, d8.a_2 {
}
