package com.renvora.surfvpn

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.ads.AdCoordinator
import app.billing.FeedbackHelper
import app.billing.SubscriptionManager
import app.billing.VpnConfigLoader
import app.di.TosClickListener
import app.di.PrivacyPolicyClickListener
import app.di.InjectableActivity
import app.di.MainActivityObserver
import app.di.NavDestinationListener
import app.di.NavigationItemListener
import app.view.ActivityMainBinding

/**
 * The one activity of the new version: toolbar, drawer, banner and the NavHostFragment whose graph
 * holds every screen. Its four fields are set by DaggerAppComponent.ActivityComponent before
 * onCreate runs.
 */
class MainActivity : InjectableActivity() {
    lateinit var vpnManager: VpnConfigLoader

    lateinit var adCoordinator: AdCoordinator

    lateinit var subscriptionManager: SubscriptionManager

    lateinit var feedbackHelper: FeedbackHelper

    lateinit var binding: ActivityMainBinding

    lateinit var navController: NavController

    lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // The container's fragment is created while the layout is inflated, so it is there now.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        // The hamburger opens the drawer on the main screen; on the other screens the icon is an
        // up arrow that goes back.
        drawerToggle = ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar, R.string.drawer_open, R.string.drawer_close)
        drawerToggle.setHomeAsUpIndicator(DrawerArrowDrawable(binding.toolbar.context).apply { progress = 1f })
        drawerToggle.toolbarNavigationClickListener = View.OnClickListener { navController.navigateUp() }
        binding.drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        navController.addOnDestinationChangedListener(NavDestinationListener(this))
        binding.navView.setNavigationItemSelectedListener(NavigationItemListener(this))

        binding.btnTos.setOnClickListener(TosClickListener(this))
        binding.btnPp.setOnClickListener(PrivacyPolicyClickListener(this))
        binding.textViewAppVersion.text = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

        // The banner placement is switched on once the config is loaded and off for subscribers.
        adCoordinator.bannerEnabled().observe(this, MainActivityObserver { enabled ->
            if (enabled == true) {
                binding.adViewContainer.visibility = View.VISIBLE
                adCoordinator.showBanner(this, binding.adViewContainer)
            } else {
                binding.adViewContainer.visibility = View.GONE
            }
        })
    }

    /**
     * Closes the drawer and opens url in WebFragment.
     */
    fun openWeb(url: String) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        navController.navigate(R.id.webFragment, bundleOf("url" to url))
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * btn_tos: the terms of service.
         */
        @JvmStatic
        fun onActionOneClick(activity: MainActivity) {
            activity.openWeb(activity.getString(R.string.url_tos))
        }

        /**
         * btn_pp: the privacy policy.
         */
        @JvmStatic
        fun onActionTwoClick(activity: MainActivity) {
            activity.openWeb(activity.getString(R.string.url_privacy))
        }

        /**
         * Drawer items carry the id of the destination they open; the shown one is not stacked
         * again.
         */
        @JvmStatic
        fun onNavigationItemSelected(activity: MainActivity, item: MenuItem): Boolean {
            activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
            if (activity.navController.currentDestination?.id != item.itemId) {
                activity.navController.navigate(item.itemId)
            }
            return true
        }

        /**
         * The toolbar shows the destination's label. The loading screen has no toolbar and a
         * locked drawer; only the main screen has the drawer icon.
         */
        @JvmStatic
        fun onDestinationChanged(activity: MainActivity, controller: NavController, destination: NavDestination) {
            val loading = destination.id == R.id.loadingFragment
            activity.supportActionBar?.title = destination.label ?: ""
            activity.binding.toolbar.visibility = if (loading) View.GONE else View.VISIBLE
            activity.binding.drawerLayout.setDrawerLockMode(
                if (loading) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
            )
            activity.drawerToggle.isDrawerIndicatorEnabled = destination.id == R.id.mainFragment
        }
    }
}
