package com.renvora.surfvpn.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.billing.PrefsManager
import com.renvora.surfvpn.AppController
import com.renvora.surfvpn.MainActivity
import com.renvora.surfvpn.R
import com.renvora.surfvpn.WebActivity
import com.renvora.surfvpn.vm.DiagnosticViewModel.DiagnosticState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

/** Protocol, Settings, Diagnostic and Web screens, reached from the main screen as a user does. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ScreensTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun host() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private fun shown(): Fragment = host().childFragmentManager.primaryNavigationFragment!!
    private fun click(id: Int) { shown().requireView().findViewById<View>(id)!!.performClick(); idle() }
    private fun text(id: Int) = shown().requireView().findViewById<TextView>(id)!!.text.toString()

    /** Starts the app with the terms accepted and waits for the main screen. */
    private fun startMain() {
        PrefsManager(RuntimeEnvironment.getApplication()).prefs.edit().putBoolean("KEY_IS_TOS_ACCEPTED", true).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
        assertEquals(R.id.mainFragment, host().navController.currentDestination?.id)
    }

    // A night mode change recreates every live activity, so none is left from an earlier test.
    @After
    fun finish() { if (::controller.isInitialized) controller.pause().stop().destroy() }

    private fun drawer(id: Int) {
        activity.binding.navView.menu.performIdentifierAction(id, 0)
        idle()
        assertEquals(id, host().navController.currentDestination?.id)
    }

    @Test
    fun protocolCardStoresChoiceAndMainShowsIt() {
        startMain()
        click(R.id.viewProto)
        assertEquals(R.id.protocolFragment, host().navController.currentDestination?.id)
        click(R.id.protocol_a)
        assertEquals(R.id.mainFragment, host().navController.currentDestination?.id)
        assertEquals(1, PrefsManager(activity).prefs.getInt("SELECTED_PROTOCOL", -1))
        assertEquals(activity.getString(R.string.protocolA), text(R.id.textViewProtocol))
    }

    @Test
    fun settingsDarkSwitchesNightModeAndSchemeRecreatesMain() {
        startMain()
        drawer(R.id.settingFragment)
        click(R.id.radioButton_appearance_dark)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(2, PrefsManager(RuntimeEnvironment.getApplication()).prefs.getInt("appearance", -1))

        // Back from a screen on top, which stops after the main screen resumed, a colour scheme
        // change still recreates the main screen.
        activity = controller.get()
        val other = Robolectric.buildActivity(WebActivity::class.java,
            Intent(activity, WebActivity::class.java).putExtra(AppController.EXTRA_FILE, "tos.html"))
        controller.pause(); other.setup(); controller.stop()
        other.pause(); controller.restart().resume(); other.stop().destroy()
        click(R.id.rb_color_setting_default)
        assertTrue(activity !== controller.get())
    }

    /** Runs a diagnostic and waits (bounded) for its end. */
    private fun diagnose(): DiagnosticFragment {
        click(R.id.btn_diagnostic)
        val fragment = shown() as DiagnosticFragment
        val deadline = System.currentTimeMillis() + 10_000
        while (fragment.viewModel.state.value != DiagnosticState.End && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); idle()
        }
        assertEquals(DiagnosticState.End, fragment.viewModel.state.value)
        return fragment
    }

    // The config (servers) is loaded once per process, and the diagnostic needs it: this test
    // runs first (NAME_ASCENDING).
    @Test
    fun diagnosticReachesLocalServerThenReportsProblemToShare() {
        val server = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        System.setProperty("nh.port", server.localPort.toString())
        startMain()
        drawer(R.id.diagnosticFragment)
        var fragment = diagnose()
        // The way is clear: the ok result, its icon and no feedback button.
        assertEquals(1, fragment.viewModel.exitCode)
        assertEquals(activity.getString(R.string.diagnostic_ok), text(R.id.textViewStatus))
        assertEquals(R.drawable.diagnostic_ok, shadowOf(fragment.binding.imageViewIcon.drawable).createdFromResId)
        assertEquals(View.INVISIBLE, fragment.binding.btnDiagnostic.visibility)
        assertTrue(fragment.viewModel.logBuilder.contains("result: reachable"))

        // Back, and again with the server gone: a problem found, the share icon and feedback.
        click(R.id.imageViewBack)
        server.close()
        fragment = diagnose()
        assertEquals(0, fragment.viewModel.exitCode)
        assertEquals(activity.getString(R.string.share_diagnostic_result), text(R.id.textViewStatus))
        assertEquals(R.drawable.share, shadowOf(fragment.binding.imageViewIcon.drawable).createdFromResId)
        assertEquals(View.VISIBLE, fragment.binding.btnDiagnostic.visibility)
        assertTrue(fragment.viewModel.logBuilder.contains("result: unreachable"))
    }

    @Test
    fun webShowsTermsUrl() {
        startMain()
        activity.findViewById<View>(R.id.btn_tos)!!.performClick()
        idle()
        val web = shown().requireView().findViewById<WebView>(R.id.webView)
        assertEquals(activity.getString(R.string.url_tos), shadowOf(web).lastLoadedUrl)
    }
}
