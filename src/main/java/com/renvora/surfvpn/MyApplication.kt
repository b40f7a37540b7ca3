package com.renvora.surfvpn

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import app.ads.AdCoordinator
import app.billing.ThemeSettings
import app.billingsupport.BillingConfig
import app.billingsupport.BillingSupport
import app.compat.VpnControl
import app.di.AdCallbacks
import app.di.ApplicationObserver
import app.di.InjectableApplication
import app.di.ServerConnector
import app.listeners.BillingListener
import app.util.AppLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.ui.ProgressDialogFragment

class MyApplication : InjectableApplication(),
    Application.ActivityLifecycleCallbacks {
    var vpnRegistered = false

    var resumePending = false

    @SuppressLint("RestrictedApi")
    override fun onCreate() {
        super.onCreate()

        AppLogger.d("Build.VERSION.SDK_INT : ${Build.VERSION.SDK_INT}")

        // Process-wide start and stop events drive the open-ad check in onStart below.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleEventObserver)

        registerActivityLifecycleCallbacks(this)

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // Both observers are added with observeForever and never removed here, so they stay for
        // the whole process.
        vpnController.appearanceState.observeForever(ServerConnector())

        vpnController.colorSchemeState.observeForever(ApplicationObserver { appearance ->
            when (appearance) {
                ThemeSettings.ColorScheme.SURFVPN -> {
                    // vpnRegistered stops the billing callbacks being registered twice while
                    // SURFVPN stays selected; any other scheme clears it, so switching back
                    // registers another set.
                    if (BillingSupport.isAvailable() && !vpnRegistered) {
                        vpnRegistered = true

                        val biRegistryBuilder = BillingConfig(BillingConfig.Builder().apply {
                            listener =
                                BillingListener(this@MyApplication)
                        })

                        registerActivityLifecycleCallbacks(
                            BillingSupport.LifecycleCallbacks(
                                biRegistryBuilder
                            )
                        )
                    }
                }

                else -> {
                    vpnRegistered = false
                }
            }
            // Every scheme change recreates the tracked MainActivity, if one is started.
            mainActivity?.recreate()
        })
    }

    lateinit var vpnController: ThemeSettings

    lateinit var vpnManager: AdCoordinator

    private val lifecycleEventObserver =
        object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {}

            override fun onResume(owner: LifecycleOwner) {}

            override fun onPause(owner: LifecycleOwner) {}

            override fun onDestroy(owner: LifecycleOwner) {}

            override fun onStop(owner: LifecycleOwner) {
                // The next process onStart then counts as a return from the background, not the
                // first start.
                resumePending = true
            }

            override fun onStart(owner: LifecycleOwner) {
                if (!resumePending) return
                resumePending = false
                if (!vpnManager.isOpenAdAvailable) return
                val activity = mainActivity ?: return

                val navHostFragment =
                    activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

                val navController = navHostFragment.navController

                // No ad is shown on the loading screen or on the screen right after it.
                if (
                    navController.currentDestination?.id == R.id.loadingFragment ||
                    (
                            navController.previousBackStackEntry?.destination?.id ==
                                    R.id.loadingFragment
                            )
                ) return

                // The dialog stays up for 500 ms and is dismissed by launchVpn.
                ProgressDialogFragment.ProgressDialogLauncher.show(activity.supportFragmentManager, 0, 0)

                Handler(Looper.getMainLooper()).postDelayed({
                    launchVpn(
                        activity,
                        this@MyApplication
                    )
                }, 500)
            }
        }

    object ModeChangeHandler : (ThemeSettings.Appearance?) -> Unit {
        override fun invoke(appearance: ThemeSettings.Appearance?) {
            val mode = when (appearance) {
                // Mapping: System gives -1, Dark gives 2, anything else including null gives 1.
                ThemeSettings.Appearance.System -> -1
                ThemeSettings.Appearance.Dark -> 2
                else -> 1
            }

            VpnControl.setMode(mode)
        }
    }

    var mainActivity: MainActivity? = null

    override fun onActivityDestroyed(activity: Activity) {
        mainActivity = null
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // A resumed activity that is not a MainActivity sets this to null.
        mainActivity = activity as? MainActivity
    }

    override fun onActivityStarted(activity: Activity) {
        mainActivity = activity as? MainActivity
    }

    override fun onActivityStopped(activity: Activity) {
        // Any activity stopping clears this, even one that is not the tracked MainActivity.
        mainActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun launchVpn(activity: MainActivity, application: MyApplication) {
            ProgressDialogFragment.ProgressDialogLauncher.dismiss(activity.supportFragmentManager)

            // Read again after the delay: if no MainActivity is started by then, the dialog is
            // still dismissed but no ad is shown.
            val mainActivity = application.mainActivity ?: return

            application.vpnManager.show(
                mainActivity,
                AdCoordinator.AdPlacement.OpenOrSwitch,
                AdCallbacks.EMPTY
            )
        }
    }
}
