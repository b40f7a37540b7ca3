/*
 * Application that remembers the MainActivity when it is the most recently started or resumed
 * activity, shows an open ad when the process comes back from the background, and applies the
 * selected colour scheme. Activity lifecycle callbacks set and clear mainActivity. The process
 * lifecycle observer sets resumePending on stop; on the next start it shows a progress dialog and
 * calls showOpenAd 500 ms later on the main looper. themeSettings and adCoordinator are lateinit:
 * they must be assigned before onCreate registers the theme observers and before the first start
 * that follows a stop, or the access throws UninitializedPropertyAccessException.
 */
package com.renvora.surfvpn

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.content.pm.ProviderInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import app.ads.AdCoordinator
import app.billing.ThemeSettings
import app.di.AdCallbacks
import app.di.AppObserver
import app.di.DaggerAppComponent
import app.di.ApplicationObserver
import app.di.InjectableApplication
import com.google.android.material.color.DynamicColors
import com.google.android.material.color.DynamicColorsOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.ui.ProgressDialogFragment

class MyApplication : InjectableApplication(),
    Application.ActivityLifecycleCallbacks {
    var dynamicColorsRegistered = false

    /**
     * Set on process stop and cleared on the next start, so the open-ad check runs only when the
     * process comes back from the background, never on the first start.
     */
    var resumePending = false

    init {
        // getInstance works from construction onward, which is before onCreate runs.
        instance = this
    }

    /** The DI's PrefsManager store, for the older screens. */
    fun getPrefs(): SharedPreferences =
        (generatedComponent() as DaggerAppComponent.SingletonComponent).prefsManagerProvider.get().prefs

    /** The older screens' billing, on the DI's PurchaseManager / SubscriptionManager. */
    @JvmField
    val billingManager = BillingManager()

    @SuppressLint("RestrictedApi")
    override fun onCreate() {
        super.onCreate()

        Log.d("MyApplication", "Build.VERSION.SDK_INT : ${Build.VERSION.SDK_INT}")

        // Process-wide start and stop events drive the open-ad check in onStart below. They need
        // the manifest's androidx.startup InitializationProvider, which the system starts before
        // onCreate; where no provider is started, as under Robolectric, it is started here.
        if (!AppInitializer.getInstance(this).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
            InitializationProvider().attachInfo(this, ProviderInfo().apply { authority = "$packageName.androidx-startup" })
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleEventObserver)

        // This object's own callbacks keep mainActivity up to date.
        registerActivityLifecycleCallbacks(this)

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // observeForever has no lifecycle owner, so this observer stays registered for the life of
        // the process.
        themeSettings.appearance.observeForever(AppObserver())

        // Every scheme this observer receives, whichever branch it takes, ends with the tracked
        // MainActivity being recreated so the change shows.
        themeSettings.colorScheme.observeForever(ApplicationObserver { appearance ->
            when (appearance) {
                ThemeSettings.ColorScheme.FollowSystem -> {
                    // dynamicColorsRegistered stops the dynamic colour callbacks being registered
                    // twice while FollowSystem stays selected; any other scheme clears it, so
                    // switching back registers another set. The precondition keeps a set registered
                    // earlier from colouring activities while another scheme is selected.
                    if (DynamicColors.isDynamicColorAvailable() && !dynamicColorsRegistered) {
                        dynamicColorsRegistered = true

                        val dynamicColorsOptions = DynamicColorsOptions.Builder().apply {
                            setPrecondition { _, _ ->
                                themeSettings.colorScheme.value == ThemeSettings.ColorScheme.FollowSystem }
                        }.build()

                        DynamicColors.applyToActivitiesIfAvailable(
                            this@MyApplication,
                            dynamicColorsOptions
                        )
                    }
                }

                else -> {
                    dynamicColorsRegistered = false
                }
            }
            // When no MainActivity is tracked, nothing is recreated; the next activity created
            // picks up the scheme.
            mainActivity?.recreate()
        })
    }

    lateinit var themeSettings: ThemeSettings

    lateinit var adCoordinator: AdCoordinator

    private val lifecycleEventObserver =
        object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {}

            override fun onResume(owner: LifecycleOwner) {}

            override fun onPause(owner: LifecycleOwner) {}

            override fun onDestroy(owner: LifecycleOwner) {}

            override fun onStop(owner: LifecycleOwner) {
                resumePending = true
            }

            // The checks run in order and each can end the step: no background trip, no open ad
            // ready, no tracked MainActivity, or a loading screen involved.
            override fun onStart(owner: LifecycleOwner) {
                if (!resumePending) return
                resumePending = false
                if (!adCoordinator.isOpenAdAvailable()) return
                val activity = mainActivity ?: return

                // The cast throws if the activity has no NavHostFragment under nav_host_fragment.
                val navHostFragment =
                    activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

                val navController = navHostFragment.navController

                // No ad is shown on return to the loading screen, or to the screen directly above
                // it on the back stack.
                if (
                    navController.currentDestination?.id == R.id.loadingFragment ||
                    (
                            navController.previousBackStackEntry?.destination?.id ==
                                    R.id.loadingFragment
                            )
                ) return

                // The dialog stays up for 500 ms and is dismissed by showOpenAd.
                ProgressDialogFragment.ProgressDialogLauncher.show(activity.supportFragmentManager, 0, 0)

                // The delay runs on the main looper and captures this activity. showOpenAd reads
                // mainActivity again, so if the activity stopped within the 500 ms, only the
                // dialog is dismissed.
                Handler(Looper.getMainLooper()).postDelayed({
                    showOpenAd(
                        activity,
                        this@MyApplication
                    )
                }, 500)
            }
        }

    object ModeChangeHandler : (ThemeSettings.Appearance?) -> Unit {
        override fun invoke(appearance: ThemeSettings.Appearance?) {
            val mode = when (appearance) {
                // Mapping: FollowSystem follows the system, Drak is night, anything else including
                // null is day.
                ThemeSettings.Appearance.FollowSystem -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                ThemeSettings.Appearance.Drak -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_NO
            }

            // The default night mode applies to every AppCompat activity, and AppCompat recreates
            // the ones that are already started.
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }

    /**
     * Holds a value only while the latest started or resumed activity is a MainActivity; any other
     * activity reaching either step sets it to null.
     */
    var mainActivity: MainActivity? = null

    override fun onActivityDestroyed(activity: Activity) {
        // A destroyed MainActivity is never kept, so the delayed ad and the scheme observer cannot
        // reach it.
        if (mainActivity === activity) mainActivity = null
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        mainActivity = activity as? MainActivity
    }

    override fun onActivityStarted(activity: Activity) {
        mainActivity = activity as? MainActivity
    }

    override fun onActivityStopped(activity: Activity) {
        // Only the tracked MainActivity stopping clears this; another activity stopping after
        // MainActivity came back to the front leaves it.
        if (mainActivity === activity) mainActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        const val DEFAULT_FLAG = 0

        private lateinit var instance: MyApplication

        /**
         * Throws UninitializedPropertyAccessException if called before the application object is
         * constructed.
         */
        @JvmStatic
        fun getInstance(): MyApplication = instance

        /**
         * Always dismisses the progress dialog on the given activity first. The ad is then shown
         * on the currently tracked MainActivity, which can differ from the argument, with empty
         * callbacks; with none tracked, no ad is shown.
         */
        @JvmStatic
        fun showOpenAd(activity: MainActivity, application: MyApplication) {
            ProgressDialogFragment.ProgressDialogLauncher.dismiss(activity.supportFragmentManager)

            val mainActivity = application.mainActivity ?: return

            application.adCoordinator.show(
                mainActivity,
                AdCoordinator.AdPlacement.OpenOrSwitch,
                AdCallbacks.EMPTY
            )
        }
    }
}
