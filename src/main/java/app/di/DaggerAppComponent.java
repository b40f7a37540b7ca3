/*
 * Builds and wires the dependency graph as a tree of components: one SingletonComponent holding
 * lazily created services, then retained, activity, fragment and view model components, each
 * keeping a reference to that SingletonComponent. Because the singleton providers are memoized,
 * every activity, fragment and view model injected here shares one PrefsManager, one AdCoordinator
 * and so on. Builders fix the order of creation: SingletonComponent, then
 * retainedComponentBuilder(), then activityComponentBuilder(), then fragmentComponentBuilder() or
 * a ViewModelBuilder. Each service is built by an index-switching provider that first fetches its
 * dependencies through other providers.
 */
package app.di;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.ads.AdCoordinator;
import app.ads.AdFactory;
import app.billing.AppProxyManager;
import app.billing.FeedbackHelper;
import app.billing.LocationManager;
import app.billing.PrefsManager;
import app.billing.PurchaseManager;
import app.billing.RemoteConfigManager;
import app.billing.RemoteConfigSource;
import app.billing.SubscriptionManager;
import app.billing.ThemeSettings;
import app.billing.UpdateChecker;
import app.billing.VpnConfigLoader;

import com.renvora.surfvpn.MainActivity;
import com.renvora.surfvpn.MyApplication;
import com.renvora.surfvpn.ui.DiagnosticFragment;
import com.renvora.surfvpn.ui.FilterFragment;
import com.renvora.surfvpn.ui.LoadingFragment;
import com.renvora.surfvpn.ui.LocationFragment;
import com.renvora.surfvpn.ui.MainFragment;
import com.renvora.surfvpn.ui.PremiumFragment;
import com.renvora.surfvpn.ui.ProtocolFragment;
import com.renvora.surfvpn.ui.SettingFragment;
import com.renvora.surfvpn.vm.DiagnosticViewModel;
import com.renvora.surfvpn.vm.FilterViewModel;
import com.renvora.surfvpn.vm.LoadingViewModel;
import com.renvora.surfvpn.vm.LocationsViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no state itself; it nests the component and builder classes and offers builder() as the
 * entry point to the graph.
 */
public final class DaggerAppComponent {

    /**
     * Returns a fresh builder on every call; the caller must set applicationModule before build(),
     * as InjectableApplication does.
     */
    public static SingletonComponentBuilder builder() {
        return new SingletonComponentBuilder();
    }

    /**
     * Per-activity component with no providers of its own: member injection and view model lookup
     * both draw on the SingletonComponent and ActivityRetainedComponent passed in by
     * ActivityComponentBuilder.build().
     */
    public static final class ActivityComponent extends ActivityComponentBase {

        /**
         * Same object as this; handed to FragmentComponentBuilder so each FragmentComponent links
         * back to this activity's component.
         */
        public final ActivityComponent self = this;

        public final SingletonComponent singletonImpl;
        public final ActivityRetainedComponent activityRetainedImpl;

        public ActivityComponent(SingletonComponent singletonImpl, ActivityRetainedComponent activityRetainedImpl) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }

        /**
         * Assigns four singleton services. On an empty graph the first get(), for VpnConfigLoader,
         * builds most of the graph, since it needs AdCoordinator, SubscriptionManager,
         * PurchaseManager and more; the three later calls then return cached instances. Every
         * MainActivity receives the same four objects.
         */
        @Override
        public final void injectMainActivity(MainActivity mainActivity) {
            mainActivity.vpnManager = singletonImpl.vpnManagerProvider.get();
            mainActivity.adCoordinator = singletonImpl.adCoordinatorProvider.get();
            mainActivity.subscriptionManager = singletonImpl.subscriptionManagerProvider.get();
            mainActivity.feedbackHelper = singletonImpl.feedbackHelperProvider.get();
        }

        /**
         * Lists the view model class names this activity can obtain. These four strings must match
         * the keys in ViewModelComponent.getHiltViewModelMap() exactly, or a name would be listed
         * with no provider behind it, or a provider would go unlisted.
         */
        @Override
        public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            ArrayList<String> list = new ArrayList<>(4);
            list.add("com.renvora.surfvpn.vm.DiagnosticViewModel");
            list.add("com.renvora.surfvpn.vm.FilterViewModel");
            list.add("com.renvora.surfvpn.vm.LoadingViewModel");
            list.add("com.renvora.surfvpn.vm.LocationsViewModel");
            // With four names the size is neither 0 nor 1, so the keys become an unmodifiable copy
            // of a HashSet; the empty and single-element branches would apply only to a list of 0
            // or 1 names. A new set is built on every call.
            Set<String> keys = list.isEmpty() ? Collections.emptySet()
                    : list.size() == 1 ? Collections.singleton(list.get(0))
                    : Collections.unmodifiableSet(new HashSet<>(list));
            // The ViewModelBuilder carries this activity's singleton and retained components, so
            // every view model it leads to pulls services from the same SingletonComponent.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys, new ViewModelBuilder(this.singletonImpl, this.activityRetainedImpl));
        }

        /**
         * Passes self, so every FragmentComponent built from this builder answers view model
         * lookups with this activity's factory.
         */
        @Override
        public final FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder(singletonImpl, activityRetainedImpl, self);
        }
    }

    /**
     * Component for an activity's retained scope. Its only own binding is the
     * ActivityRetainedLifecycle, and it creates ActivityComponentBuilders that carry both itself
     * and the singleton component.
     */
    public static final class ActivityRetainedComponent extends ActivityRetainedComponentBase {

        public final ActivityRetainedComponent self = this;

        /**
         * Memoized wrapper around RetainedLifecycleProvider, assigned once by initialize() in the
         * constructor.
         */
        public Provider<ActivityRetainedLifecycle> serviceProvider;

        public final SingletonComponent singletonImpl;

        public ActivityRetainedComponent(SingletonComponent singletonImpl) {
            this.singletonImpl = singletonImpl;

            // Must run here: getActivityRetainedLifecycle() dereferences serviceProvider, which is
            // null until initialize() assigns it.
            initialize();
        }

        @Override
        public final ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a new builder; all ActivityComponents built from them share this
            // retained component and its single lifecycle.
            return new ActivityComponentBuilder(this.singletonImpl, self);
        }

        private void initialize() {
            // DoubleCheck caches the first result, so although RetainedLifecycleProvider makes a
            // new object on every get(), two calls to getActivityRetainedLifecycle() return the
            // same RetainedLifecycleImpl.
            this.serviceProvider = DoubleCheck.provider(new RetainedLifecycleProvider<>());
        }

        /**
         * Every get() constructs a new RetainedLifecycleImpl. The unchecked cast means T is not
         * verified until the caller uses the result.
         */
        public static final class RetainedLifecycleProvider<T> implements Provider<T> {

            @Override
            public final T get() {
                return (T) new RetainedLifecycleImpl();
            }
        }

        @Override
        public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return serviceProvider.get();
        }
    }

    /**
     * Per-fragment component. Each inject method copies singleton services into the fragment's
     * fields, and view model lookups are passed to the owning ActivityComponent.
     */
    public static final class FragmentComponent extends FragmentComponentBase {

        /**
         * singletonImpl supplies every injected field; activityImpl is used only for view model
         * lookups.
         */
        public final SingletonComponent singletonImpl;
        public final ActivityComponent activityImpl;

        public FragmentComponent(SingletonComponent singletonImpl, ActivityComponent activityImpl) {
            this.singletonImpl = singletonImpl;
            this.activityImpl = activityImpl;
        }

        @Override
        public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegating means a fragment and its activity see the same four view model names and
            // build view models from the same components.
            return activityImpl.getHiltInternalFactoryFactory();
        }

        /**
         * Sets no fields; the override meets the LocationFragmentInjector contract that
         * FragmentComponentBase implements.
         */
        @Override
        public final void injectLocationFragment(LocationFragment locationFragment) {
        }

        /**
         * Assigns seven services, the most of any fragment here. remoteConfigSourceProvider yields
         * the RemoteConfigManager singleton, the same object VpnConfigLoader receives as its
         * RemoteConfigSource.
         */
        @Override
        public final void injectMainFragment(MainFragment mainFragment) {
            mainFragment.vpnManager = singletonImpl.vpnManagerProvider.get();
            mainFragment.appProxyManager = singletonImpl.appProxyManagerProvider.get();
            mainFragment.locationManager = singletonImpl.locationManagerProvider.get();
            mainFragment.adCoordinator = singletonImpl.adCoordinatorProvider.get();
            mainFragment.subscriptionManager = singletonImpl.subscriptionManagerProvider.get();
            mainFragment.remoteConfigSource = singletonImpl.remoteConfigSourceProvider.get();
            mainFragment.themeSettings = singletonImpl.themeSettingsProvider.get();
        }

        @Override
        public final void injectFilterFragment(FilterFragment filterFragment) {
            filterFragment.appProxyManager = singletonImpl.appProxyManagerProvider.get();
        }

        /**
         * The providers are memoized, so these are the same instances that MainActivity and the
         * other fragments hold in fields of the same type.
         */
        @Override
        public final void injectDiagnosticFragment(DiagnosticFragment diagnosticFragment) {
            diagnosticFragment.vpnManager = singletonImpl.vpnManagerProvider.get();
            diagnosticFragment.feedbackHelper = singletonImpl.feedbackHelperProvider.get();
            diagnosticFragment.locationManager = singletonImpl.locationManagerProvider.get();
        }

        @Override
        public final void injectSettingFragment(SettingFragment settingFragment) {
            settingFragment.themeSettings = singletonImpl.themeSettingsProvider.get();
        }

        @Override
        public final void injectProtocolFragment(ProtocolFragment protocolFragment) {
            protocolFragment.vpnManager = singletonImpl.vpnManagerProvider.get();
        }

        @Override
        public final void injectLoadingFragment(LoadingFragment loadingFragment) {
            loadingFragment.adCoordinator = singletonImpl.adCoordinatorProvider.get();
        }

        @Override
        public final void injectPremiumFragment(PremiumFragment premiumFragment) {
            premiumFragment.subscriptionManager = singletonImpl.subscriptionManagerProvider.get();
        }
    }

    /**
     * View model component, made anew by each ViewModelBuilder.build(). It exposes a
     * name-to-provider map; none of its providers is wrapped in DoubleCheck, so each get() builds
     * a new view model, while the services inside come from the memoized singleton providers.
     */
    public static final class ViewModelComponent extends ViewModelComponentBase {

        /**
         * One provider per view model, each holding a fixed index; all four are assigned by
         * initialize() in the constructor.
         */
        public ViewModelSwitchingProvider diagnosticViewModelProvider;

        public ViewModelSwitchingProvider filterViewModelProvider;

        public ViewModelSwitchingProvider loadingViewModelProvider;

        public ViewModelSwitchingProvider locationsViewModelProvider;

        /**
         * Handed to every ViewModelSwitchingProvider, which reads services from it.
         */
        public final SingletonComponent singletonImpl;

        public ViewModelComponent(SingletonComponent singletonImpl,
                                  ActivityRetainedComponent activityRetainedImpl) {
            this.singletonImpl = singletonImpl;

            // Must run before getHiltViewModelMap(), so the map receives the four providers rather
            // than unset fields.
            initialize();
        }

        /**
         * Maps each view model class name to its provider. The keys must equal the names in
         * ActivityComponent.getHiltInternalFactoryFactory(). The map is raw, so a wrong value type
         * is not caught at compile time.
         */
        @Override
        public final Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // Sized for the four entries. A new map is made on each call, but it holds the same
            // provider objects every time.
            MapBuilder contributions = MapBuilder.newMapBuilder(4);
            contributions.put("com.renvora.surfvpn.vm.DiagnosticViewModel", diagnosticViewModelProvider);
            contributions.put("com.renvora.surfvpn.vm.FilterViewModel", filterViewModelProvider);
            contributions.put("com.renvora.surfvpn.vm.LoadingViewModel", loadingViewModelProvider);
            contributions.put("com.renvora.surfvpn.vm.LocationsViewModel", locationsViewModelProvider);
            return contributions.build();
        }

        private void initialize() {
            // The index chooses the switch case in ViewModelSwitchingProvider.get(): index 1, for
            // example, makes get() build a FilterViewModel. An index that does not match its field
            // gives the wrong view model behind an unchecked cast that fails only when the result
            // is used.
            this.diagnosticViewModelProvider = new ViewModelSwitchingProvider<>(this.singletonImpl, this, 0);
            this.filterViewModelProvider = new ViewModelSwitchingProvider<>(this.singletonImpl, this, 1);
            this.loadingViewModelProvider = new ViewModelSwitchingProvider<>(this.singletonImpl, this, 2);
            this.locationsViewModelProvider = new ViewModelSwitchingProvider<>(this.singletonImpl, this, 3);
        }

        /**
         * One class serves all four view models, with index picking the constructor that get()
         * calls; both singletonImpl and viewModelImpl are kept so cases can read services through
         * either.
         */
        public static final class ViewModelSwitchingProvider<T> implements Provider<T> {

            public final SingletonComponent singletonImpl;

            public final ViewModelComponent viewModelImpl;

            public final int index;

            public ViewModelSwitchingProvider(SingletonComponent singletonImpl,
                                              ViewModelComponent viewModelImpl, int index) {
                this.singletonImpl = singletonImpl;
                this.viewModelImpl = viewModelImpl;
                this.index = index;
            }

            @Override
            public final T get() {
            //NOSONAR
                switch (index) {
                    // DiagnosticViewModel is built with no arguments and needs no services.
                    case 0: // com.renvora.surfvpn.vm.DiagnosticViewModel
                        return (T) new DiagnosticViewModel();

                    case 1: { // com.renvora.surfvpn.vm.FilterViewModel
                        // FilterViewModel is the only view model that takes the application
                        // context, read from applicationModule.
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.applicationModule);
                        // Throws NullPointerException if the module yields no context, before
                        // FilterViewModel is built.
                        Preconditions.checkNotNull(context);
                        return (T) new FilterViewModel(context, singletonImpl.appProxyManagerProvider.get());
                    }

                    case 2: // com.renvora.surfvpn.vm.LoadingViewModel
                        // A new UpdateChecker is made for every LoadingViewModel.
                        // viewModelImpl.singletonImpl is the same object as singletonImpl, because
                        // initialize() passes one component to both.
                        return (T) new LoadingViewModel(singletonImpl.prefsManagerProvider.get(),
                                new UpdateChecker(viewModelImpl.singletonImpl.remoteConfigSourceProvider.get()),
                                singletonImpl.vpnManagerProvider.get(), singletonImpl.adCoordinatorProvider.get());

                    case 3: // com.renvora.surfvpn.vm.LocationsViewModel
                        // Both services are shared singletons; asking for SubscriptionManager may
                        // also build PrefsManager and PurchaseManager if they do not exist yet.
                        return (T) new LocationsViewModel(singletonImpl.locationManagerProvider.get(), singletonImpl.subscriptionManagerProvider.get());

                    default:
                        // Reached only for an index outside 0 to 3; initialize() passes none, so
                        // this guards against an index that lost its case.
                        throw new AssertionError(index);
                }
            }
        }
    }

    /**
     * Builder for one ActivityComponent; activity() must be called before build().
     */
    public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {

        public final SingletonComponent singletonImpl;

        public final ActivityRetainedComponent activityRetainedImpl;

        /**
         * Null until activity() is called; build() will not proceed while it is null.
         */
        public Activity activity;

        public ActivityComponentBuilder(SingletonComponent singletonImpl,
                                        ActivityRetainedComponent activityRetainedImpl) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }

        @Override
        public final ActivityComponentBuilder activity(Activity activity) {
            // Rejects null at once with a NullPointerException instead of waiting for build().
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public final ActivityComponent build() {
            // Throws IllegalStateException if activity() was never called.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponent(singletonImpl, activityRetainedImpl);
        }
    }

    /**
     * Builder for one FragmentComponent, linked to the ActivityComponent that created it;
     * fragment() must be called before build().
     */
    public static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {

        public final SingletonComponent singletonImpl;

        public final ActivityComponent activityImpl;

        public Fragment fragment;

        public FragmentComponentBuilder(SingletonComponent singletonImpl,
                                        ActivityRetainedComponent activityRetainedImpl, ActivityComponent activityImpl) {
            this.singletonImpl = singletonImpl;
            this.activityImpl = activityImpl;
        }

        @Override
        public final FragmentComponentBuilder fragment(Fragment fragment) {
            // Rejects null at once with a NullPointerException.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public final FragmentComponent build() {
            // Throws IllegalStateException if fragment() was never called.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponent(singletonImpl, activityImpl);
        }
    }

    /**
     * Builder for one ViewModelComponent; Hilt's view model factory sets the handle and lifecycle
     * before build().
     */
    public static final class ViewModelBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {

        public final SingletonComponent singletonImpl;

        public final ActivityRetainedComponent activityRetainedImpl;

        public SavedStateHandle savedStateHandle;

        public ViewModelLifecycle viewModelLifecycle;

        public ViewModelBuilder(SingletonComponent singletonImpl,
                                ActivityRetainedComponent activityRetainedImpl) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }

        @Override
        public final ViewModelBuilder savedStateHandle(SavedStateHandle handle) {
            // Rejects null at once with a NullPointerException.
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public final ViewModelBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            // Rejects null at once with a NullPointerException.
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        /**
         * No view model here reads the handle or the lifecycle; both are still required, as Hilt
         * always supplies them.
         */
        @Override
        public final ViewModelComponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            // Each build() makes a new ViewModelComponent and so a new set of four view model
            // providers.
            return new ViewModelComponent(singletonImpl, activityRetainedImpl);
        }
    }

    /**
     * Application-wide component. Every binding is a SwitchingProvider wrapped by
     * DoubleCheck.provider, and every binding that takes a Context reads it from applicationModule.
     */
    public static final class SingletonComponent extends ApplicationComponentBase {

        /**
         * Source of the application Context for bindings 1, 4, 5, 6 and 8; never null when the
         * component is made through SingletonComponentBuilder, which checks it.
         */
        public final ApplicationContextModule applicationModule;

        /**
         * Same object as this; passed to each ActivityRetainedComponentBuilder.
         */
        public final SingletonComponent self = this;

        /**
         * Each provider field is assigned once in initialize() and memoizes its first result, so
         * get() returns the same instance for the life of this component.
         */
        public Provider<PrefsManager> prefsManagerProvider;

        public Provider<ThemeSettings> themeSettingsProvider;

        public Provider<PurchaseManager> purchaseManagerProvider;

        public Provider<SubscriptionManager> subscriptionManagerProvider;

        public Provider<AdFactory> adFactoryProvider;

        public Provider<AdCoordinator> adCoordinatorProvider;

        /**
         * Yields the RemoteConfigManager singleton, which is passed on as a RemoteConfigSource to
         * VpnConfigLoader and given to MainFragment and UpdateChecker.
         */
        public Provider<RemoteConfigManager> remoteConfigSourceProvider;

        public Provider<AppProxyManager> appProxyManagerProvider;

        public Provider<LocationManager> locationManagerProvider;

        /**
         * Provides VpnConfigLoader; the injected fields that receive it are named vpnManager.
         */
        public Provider<VpnConfigLoader> vpnManagerProvider;

        public Provider<FeedbackHelper> feedbackHelperProvider;

        public SingletonComponent(ApplicationContextModule applicationModule) {
            this.applicationModule = applicationModule;

            // Must run in the constructor: every SwitchingProvider reads sibling provider fields
            // when its get() runs, so all eleven must be set before any get().
            initialize();
        }

        /**
         * Getting themeSettings first builds PrefsManager; getting adCoordinator then reuses that
         * PrefsManager and builds PurchaseManager, SubscriptionManager and AdFactory on the way.
         */
        @Override
        public final void injectMyApplication(MyApplication myApplication) {
            myApplication.themeSettings = themeSettingsProvider.get();
            myApplication.adCoordinator = adCoordinatorProvider.get();
        }

        /**
         * Contributes no flag values, so Hilt uses its default for this setting.
         */
        @Override
        public final Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }

        @Override
        public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call gives a new builder whose build() makes a new ActivityRetainedComponent
            // sharing this singleton component.
            return new ActivityRetainedComponentBuilder(this.self);
        }

        private void initialize() {
            // The index chooses the case in SwitchingProvider.get(), not the field order here:
            // prefsManagerProvider gets 1 and themeSettingsProvider gets 0. Since providers are
            // lazy, the order of these assignments matters only in that all are done before the
            // first get().
            this.prefsManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 1));
            this.themeSettingsProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 0));
            this.purchaseManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 4));
            this.subscriptionManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 3));
            this.adFactoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 5));
            this.adCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 2));
            this.remoteConfigSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 7));
            this.appProxyManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 8));
            this.locationManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 9));
            this.vpnManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 6));
            this.feedbackHelperProvider = DoubleCheck.provider(new SwitchingProvider<>(this, 10));
        }

        /**
         * One class constructs all eleven singleton types, with index picking the constructor.
         * Dependencies are read through the component's memoized providers, so each dependency is
         * also built at most once.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {

            public final SingletonComponent singletonImpl;

            public final int index;

            public SwitchingProvider(SingletonComponent singletonImpl, int index) {
                this.singletonImpl = singletonImpl;
                this.index = index;
            }

            @Override
            public final T get() {
            //NOSONAR
                switch (index) {
                    // Example: the first themeSettingsProvider.get() reaches case 0, which calls
                    // prefsManagerProvider.get(), reaches case 1 and builds PrefsManager from the
                    // context; ThemeSettings then wraps it, and later calls return the cached
                    // ThemeSettings.
                    case 0: // ThemeSettings
                        return (T) new ThemeSettings(singletonImpl.prefsManagerProvider.get());

                    case 1: { // PrefsManager
                        // Every case that needs a context reads it from the module and throws
                        // NullPointerException on a missing one before constructing anything.
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.applicationModule);
                        Preconditions.checkNotNull(context);
                        return (T) new PrefsManager(context);
                    }

                    case 2: // AdCoordinator
                        // Dependencies are fetched left to right. On an empty graph,
                        // SubscriptionManager first builds PrefsManager and PurchaseManager, the
                        // PrefsManager request then hits the cache, and AdFactory is built last
                        // before AdCoordinator.
                        return (T) new AdCoordinator(singletonImpl.subscriptionManagerProvider.get(),
                                singletonImpl.prefsManagerProvider.get(),
                                singletonImpl.adFactoryProvider.get());

                    case 3: // SubscriptionManager
                        return (T) new SubscriptionManager(singletonImpl.prefsManagerProvider.get(), singletonImpl.purchaseManagerProvider.get());

                    case 4: { // PurchaseManager
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.applicationModule);
                        Preconditions.checkNotNull(context);
                        return (T) new PurchaseManager(context);
                    }

                    case 5: { // AdFactory
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.applicationModule);
                        Preconditions.checkNotNull(context);
                        return (T) new AdFactory(context);
                    }

                    // All dependencies are fetched before construction, so a failure in any of
                    // them aborts before VpnConfigLoader is created.
                    case 6: { // VpnConfigLoader
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.applicationModule);
                        Preconditions.checkNotNull(context);
                        // Fetched first: if AdCoordinator is new, this also builds PrefsManager,
                        // SubscriptionManager, PurchaseManager and AdFactory, so the later
                        // requests for those return cached objects.
                        AdCoordinator adCoordinator = singletonImpl.adCoordinatorProvider.get();
                        // The provider yields RemoteConfigManager, which is passed on as the
                        // RemoteConfigSource interface.
                        RemoteConfigSource remoteConfigSource = singletonImpl.remoteConfigSourceProvider.get();
                        PrefsManager prefsManager = singletonImpl.prefsManagerProvider.get();
                        AppProxyManager appProxyManager = singletonImpl.appProxyManagerProvider.get();
                        LocationManager locationManager = singletonImpl.locationManagerProvider.get();
                        PurchaseManager purchaseManager = singletonImpl.purchaseManagerProvider.get();
                        SubscriptionManager subscriptionManager = singletonImpl.subscriptionManagerProvider.get();
                        return (T) new VpnConfigLoader(context, adCoordinator, remoteConfigSource, prefsManager,
                                appProxyManager, locationManager, purchaseManager, subscriptionManager);
                    }

                    case 7: // RemoteConfigManager
                        // The only singleton built with no context and no dependencies.
                        return (T) new RemoteConfigManager();

                    case 8: { // AppProxyManager
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.applicationModule);
                        Preconditions.checkNotNull(context);
                        // Besides VpnConfigLoader, the only singleton that takes both the context
                        // and another service.
                        return (T) new AppProxyManager(context, singletonImpl.prefsManagerProvider.get());
                    }

                    case 9: // LocationManager
                        // Like ThemeSettings, LocationManager and FeedbackHelper need only the
                        // shared PrefsManager.
                        return (T) new LocationManager(singletonImpl.prefsManagerProvider.get());

                    case 10: // FeedbackHelper
                        return (T) new FeedbackHelper(singletonImpl.prefsManagerProvider.get());

                    default:
                        // initialize() passes only indexes 0 to 10, so this fires only on an index
                        // that lost its case.
                        throw new AssertionError(index);
                }
            }
        }
    }

    /**
     * applicationModule starts null and must be set before build(). Every binding that takes a
     * Context reads it from applicationModule.
     */
    public static final class SingletonComponentBuilder {

        public ApplicationContextModule applicationModule;

        /**
         * Accepts null without complaint and returns nothing, so calls cannot be chained; a null
         * module is caught only when build() runs.
         */
        public final void applicationModule(ApplicationContextModule applicationModule) {
            this.applicationModule = applicationModule;
        }

        public final SingletonComponent build() {
            // Throws IllegalStateException naming ApplicationContextModule if the module was never
            // set.
            Preconditions.checkBuilderRequirement(this.applicationModule, ApplicationContextModule.class);
            return new SingletonComponent(this.applicationModule);
        }
    }

    /**
     * Needs no inputs, so build() always succeeds and returns a new retained component with its
     * own lifecycle.
     */
    public static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {

        public final SingletonComponent singletonImpl;

        public ActivityRetainedComponentBuilder(SingletonComponent singletonImpl) {
            this.singletonImpl = singletonImpl;
        }

        @Override
        public final ActivityRetainedComponent build() {
            return new ActivityRetainedComponent(singletonImpl);
        }
    }
}
