/*
 * Shows the remaining time on the main screen only while the tunnel is connected and between one
 * second and one hour remain. Otherwise the text is hidden.
 */
package app.binding

import android.view.View
import app.flow.TimeFormatter
import app.vpn.VpnTunnelService
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.MainFragment

class RemainingTimeHandler(private val fragment: MainFragment) : (Long) -> Unit {
    override fun invoke(seconds: Long) {
        // The range is inclusive: 3600 is shown, while 0 and 3601 hide the text.
        if (seconds in 1..3600) {
            if (VpnTunnelService.StateHolder.getState().value == VpnTunnelService.ConnectionState.Connected) {
                fragment.binding.textViewRemaining.visibility = View.VISIBLE
                fragment.binding.textViewRemaining.text = fragment.getString(
                    R.string.remaining_time,
                    TimeFormatter.format(fragment.requireContext(), seconds)
                )
            } else {
                fragment.binding.textViewRemaining.visibility = View.GONE
            }
        } else {
            fragment.binding.textViewRemaining.visibility = View.GONE
        }
    }
}
