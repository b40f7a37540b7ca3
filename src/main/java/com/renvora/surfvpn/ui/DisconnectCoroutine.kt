/*
 * Invoked like a function, it starts the VPN service with an explicit intent built from a fixed
 * action string and the service class.
 */
package com.renvora.surfvpn.ui

import android.content.Intent
import com.renvora.surfvpn.SurfVpnService

class DisconnectCoroutine(private val fragment: MainFragment) {

    operator fun invoke() {
        // Throws if the fragment is not attached.
        val context = fragment.requireContext()
        // sends the disconnect action to the VPN service
        context.startService(
            Intent(
                "ad",
                null,
                context,
                Class.forName(SurfVpnService::class.java.name)
            )
        )
    }
}
