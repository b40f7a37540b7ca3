/*
 * Abstract base that gathers every contract the fragment component must meet: one injector
 * interface per fragment type, whose methods DaggerAppComponent.FragmentComponent overrides, plus
 * Hilt's fragment component, fragment view model entry point and component marker.
 */
package app.di;

import app.binding.DiagnosticFragmentInjector;
import app.binding.FilterFragmentInjector;
import app.binding.LoadingFragmentInjector;
import app.binding.LocationFragmentInjector;
import app.binding.MainFragmentInjector;
import app.binding.PremiumFragmentInjector;
import app.binding.ProtocolFragmentInjector;
import app.binding.SettingFragmentInjector;

public abstract class FragmentComponentBase implements DiagnosticFragmentInjector, FilterFragmentInjector, LoadingFragmentInjector, LocationFragmentInjector, MainFragmentInjector, PremiumFragmentInjector, ProtocolFragmentInjector, SettingFragmentInjector,
        dagger.hilt.android.components.FragmentComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
