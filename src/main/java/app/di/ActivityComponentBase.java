package app.di;

/**
 * ActivityComponent extends this. MainActivityInjector relies on its ActivityMembersInjector part.
 */
public abstract class ActivityComponentBase implements ActivityMembersInjector, a8.a_2.a_3,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, d8.a_2 {
}
