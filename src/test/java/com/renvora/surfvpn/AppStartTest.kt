/*
 * Builds MainActivity under Robolectric and checks that the nav graph starts on the loading
 * screen. It then prints the visible texts, clicks the terms button and expects the web screen.
 */
package com.renvora.surfvpn

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its launcher does (MyApplication, then MainActivity) and prints what the
 * screen shows; the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Collects the non-blank texts of visible views depth-first; a hidden group drops its whole
     * subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun startShowsLoadingScreenAndDrawerOpensTerms() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drains the main-looper work queued by setup, so the first destination is in place.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.loadingFragment, host.navController.currentDestination?.id)
        println("Screen: " + texts(host.requireView()).joinToString(" | "))

        // The click is handled by the TosClickListener set in onCreate; the idle after it lets the
        // navigation finish.
        activity.findViewById<View>(R.id.btn_tos)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.webFragment, host.navController.currentDestination?.id)
    }
}
