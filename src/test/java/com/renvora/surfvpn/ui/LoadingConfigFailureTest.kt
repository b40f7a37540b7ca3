package com.renvora.surfvpn.ui

import android.content.DialogInterface
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Its own class, so its own process: VpnConfigLoader loads once per process. */
@RunWith(RobolectricTestRunner::class)
class LoadingConfigFailureTest {

    @Test
    fun unreadableServerListShowsErrorAndEnds() {
        // A newer remote server list without its fields replaces the asset `l`, so loading fails.
        val a = startAndAccept(mapOf("av" to 109050, "avr" to 109050, "lc2v" to "999", "lc2" to "{\"v\":\"999\"}"))
        a.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(a.isFinishing)
    }
}
