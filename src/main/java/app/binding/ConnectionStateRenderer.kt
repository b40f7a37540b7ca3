package app.binding

import android.view.View
import app.vpn.VpnTunnelService
import com.google.android.material.color.MaterialColors
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.MainFragment

class ConnectionStateRenderer(private val mainFragment: MainFragment) :
    (VpnTunnelService.ConnectionState?) -> Unit {
    override fun invoke(it: VpnTunnelService.ConnectionState?) {
        // Null falls to else and leaves the text, icons and colors unchanged.
        when (it) {
            VpnTunnelService.ConnectionState.Connected -> {
                mainFragment.binding.statusText.setText(R.string.connected)
                // Connected switches the button to ic_close on colorError, and fetchConfig runs
                // every time Connected arrives.
                mainFragment.binding.powerImage.setImageResource(R.drawable.surf_vpn_power_off)
                mainFragment.binding.connectButton.setIconResource(R.drawable.ic_close)
                val color = MaterialColors.getColor(mainFragment.binding.connectButton, R.attr.colorError)
                mainFragment.binding.connectButton.setBackgroundColor(color)
                mainFragment.stateManager.fetchConfig()
            }

            // Transitional states change only the status text, so icons and colors keep the
            // previous state's values.
            VpnTunnelService.ConnectionState.Connecting -> {
                mainFragment.binding.statusText.setText(R.string.connecting)
            }

            VpnTunnelService.ConnectionState.Disconnected -> {
                mainFragment.binding.statusText.setText(R.string.disconnected)
                mainFragment.binding.powerImage.setImageResource(R.drawable.ic_power_gray)
                mainFragment.binding.connectButton.setIconResource(R.drawable.ic_connect)
                val color = MaterialColors.getColor(mainFragment.binding.connectButton, R.attr.colorPrimary)
                mainFragment.binding.connectButton.setBackgroundColor(color)
                // This renderer hides connectionInfo here and never shows it.
                mainFragment.binding.connectionInfo.visibility = View.GONE
            }

            VpnTunnelService.ConnectionState.Disconnecting -> {
                mainFragment.binding.statusText.setText(R.string.disconnecting)
            }

            else -> {}
        }

        when (it) {
            // INVISIBLE keeps the button's layout space while progress shows. Null and the settled
            // states restore the button.
            VpnTunnelService.ConnectionState.Connecting, VpnTunnelService.ConnectionState.Disconnecting -> {
                mainFragment.binding.connectButton.visibility = View.INVISIBLE
                mainFragment.binding.progressView.visibility = View.VISIBLE
            }

            else -> {
                mainFragment.binding.connectButton.visibility = View.VISIBLE
                mainFragment.binding.progressView.visibility = View.GONE
            }
        }

        // Shown for Connecting only, not for Disconnecting.
        mainFragment.binding.connectingView.visibility =
            if (it == VpnTunnelService.ConnectionState.Connecting) View.VISIBLE else View.GONE
    }
}
