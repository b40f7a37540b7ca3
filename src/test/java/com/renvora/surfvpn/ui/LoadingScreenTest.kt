/*
 * Top-level helpers start `MainActivity`, reach the loading fragment and its "cdf" dialog, and set
 * remote config values before the terms are accepted. `LoadingConfigFailureTest` shares them as
 * well. The cases check the terms links and acceptance, that a second start goes straight to the
 * main screen, an optional update that survives rotation, and a forced update that opens the store
 * and ends. Each step is followed by `idle()`, because navigation and dialogs are posted to the
 * main looper.
 */
package com.renvora.surfvpn.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.billing.PrefsManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renvora.surfvpn.MainActivity
import com.renvora.surfvpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Five rounds of idling let work posted by earlier rounds also run. Delayed tasks stay queued,
 * because the clock is not moved.
 */
internal fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
internal fun FragmentActivity.host() =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
internal fun FragmentActivity.loading() = host().childFragmentManager.primaryNavigationFragment as LoadingFragment
/**
 * The cast throws if the "cdf" fragment is missing or its dialog is not an `AlertDialog`.
 */
internal fun FragmentActivity.dialog() =
    (loading().childFragmentManager.findFragmentByTag("cdf") as DialogFragment).dialog as AlertDialog
internal fun startApp() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** Starts the app with these remote config values and accepts the terms. */
internal fun startAndAccept(remote: Map<String, Any>) = startApp().also {
    // The defaults must be in place before the accept click, because the version check after it
    // reads them.
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote)
    it.loading().binding.button.performClick(); idle()
}

@RunWith(RobolectricTestRunner::class)
class LoadingScreenTest {

    @Test
    fun termsStepLinksAcceptThenMainAndLaterStartsSkipIt() {
        val a = startApp()
        assertEquals(R.id.loadingFragment, a.host().navController.currentDestination?.id)
        // `button2` and `button3` each open a page whose `url` argument is an asset file. Popping
        // back returns to the terms step for the next link.
        for ((link, url) in listOf(R.id.button2 to "tos", R.id.button3 to "privacy")) {
            a.loading().requireView().findViewById<View>(link)!!.performClick(); idle()
            assertEquals("file:///android_asset/$url.html",
                a.host().navController.currentBackStackEntry?.arguments?.getString("url"))
            a.host().navController.popBackStack(); idle()
        }
        a.loading().binding.button.performClick(); idle()
        assertEquals(R.id.mainFragment, a.host().navController.currentDestination?.id)
        assertTrue(PrefsManager(RuntimeEnvironment.getApplication()).prefs.getBoolean("KEY_IS_TOS_ACCEPTED", false))
        // A second start in the same process reads the saved flag and lands straight on the main
        // screen.
        assertEquals(R.id.mainFragment, startApp().host().navController.currentDestination?.id)
    }

    @Test
    fun optionalUpdateRemindLaterGoesOn() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
        // `av` at 200000 with `avr` at 109050 brings the update dialog that can be put off.
        // Setting both to 200000, as below, brings the one that ends the app.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("av" to 200000, "avr" to 109050))
        c.get().loading().binding.button.performClick(); idle()
        // Turned while the dialog shows: the screen and its dialog are recreated.
        val a = c.recreate().get().also { idle() }
        assertEquals(a.getString(R.string.new_version_desc), a.dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        a.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertEquals(R.id.mainFragment, a.host().navController.currentDestination?.id)
    }

    @Test
    fun forcedUpdateOpensStoreAndEnds() {
        val a = startAndAccept(mapOf("av" to 200000, "avr" to 200000))
        a.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        val store = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + a.packageName, store.dataString)
        assertTrue(a.isFinishing)
    }
}
