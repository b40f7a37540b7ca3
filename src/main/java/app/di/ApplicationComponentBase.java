/*
 * Abstract base that bundles the singleton component's contracts: MyApplication injection, the
 * fragment context flag and the retained component builder entry point.
 */
package app.di;

public abstract class ApplicationComponentBase implements ApplicationInjector, dagger.hilt.components.SingletonComponent,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
