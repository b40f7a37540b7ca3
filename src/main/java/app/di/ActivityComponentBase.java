/*
 * Abstract base that bundles the activity component's contracts: MainActivity member injection,
 * Hilt's view model factory entry point and the fragment component builder entry point.
 */
package app.di;

public abstract class ActivityComponentBase implements ActivityMembersInjector, dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
