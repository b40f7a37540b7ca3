/*
 * Renders a VPN connection state onto MainFragment's views. A first pass sets the label, and for
 * the two settled states the logo, the toggle icon and the toggle color. A second pass swaps the
 * toggle for a progress bar during transitions, and a last step shows the cancel button only while
 * connecting.
 */
package app.binding

import android.view.View
import app.vpn.VpnTunnelService
import com.google.android.material.color.MaterialColors
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.MainFragment

class ConnectionStateRenderer(private val mainFragment: MainFragment) :
    (VpnTunnelService.ConnectionState?) -> Unit {
    override fun invoke(it: VpnTunnelService.ConnectionState?) {
        when (it) {
            // Each delivery of Connected also triggers a remote config fetch.
            VpnTunnelService.ConnectionState.Connected -> {
                mainFragment.binding.textViewConnectionState.setText(R.string.connected)
                mainFragment.binding.imageViewLogo.setImageResource(R.drawable.surf_vpn_power_off)
                mainFragment.binding.buttonToggle.setIconResource(R.drawable.ic_close)
                val color = MaterialColors.getColor(mainFragment.binding.buttonToggle, R.attr.colorError)
                mainFragment.binding.buttonToggle.setBackgroundColor(color)
                mainFragment.remoteConfigSource.fetchConfig()
            }

            // Transitional states change only the label; the logo, icon and color stay as the last
            // settled state left them.
            VpnTunnelService.ConnectionState.Connecting -> {
                mainFragment.binding.textViewConnectionState.setText(R.string.connecting)
            }

            VpnTunnelService.ConnectionState.Disconnected -> {
                mainFragment.binding.textViewConnectionState.setText(R.string.disconnected)
                mainFragment.binding.imageViewLogo.setImageResource(R.drawable.ic_power_gray)
                mainFragment.binding.buttonToggle.setIconResource(R.drawable.ic_connect)
                val color = MaterialColors.getColor(mainFragment.binding.buttonToggle, R.attr.colorPrimary)
                mainFragment.binding.buttonToggle.setBackgroundColor(color)
                // The remaining-time text is hidden only on Disconnected; the other states here
                // never make it visible.
                mainFragment.binding.textViewRemaining.visibility = View.GONE
            }

            VpnTunnelService.ConnectionState.Disconnecting -> {
                mainFragment.binding.textViewConnectionState.setText(R.string.disconnecting)
            }

            else -> {}
        }

        when (it) {
            VpnTunnelService.ConnectionState.Connecting, VpnTunnelService.ConnectionState.Disconnecting -> {
                mainFragment.binding.buttonToggle.visibility = View.INVISIBLE
                mainFragment.binding.progressBar.visibility = View.VISIBLE
            }

            else -> {
                mainFragment.binding.buttonToggle.visibility = View.VISIBLE
                mainFragment.binding.progressBar.visibility = View.GONE
            }
        }

        mainFragment.binding.buttonCancel.visibility =
            if (it == VpnTunnelService.ConnectionState.Connecting) View.VISIBLE else View.GONE
    }
}
