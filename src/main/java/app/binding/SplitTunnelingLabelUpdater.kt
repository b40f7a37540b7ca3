/*
 * Shows the split-tunneling mode in the main screen's proxy label. Include and Exclude have their
 * own mode strings, and null or Default falls back to the default one.
 */
package app.binding

import app.billing.AppProxyManager
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.MainFragment

class SplitTunnelingLabelUpdater(private val mainFragment: MainFragment) : (AppProxyManager.ProxyMode?) -> Unit {
    override fun invoke(it: AppProxyManager.ProxyMode?) {
        val text = when (it) {
            AppProxyManager.ProxyMode.Include -> mainFragment.getString(R.string.split_tunneling_mode_inclusion)
            AppProxyManager.ProxyMode.Exclude -> mainFragment.getString(R.string.split_tunneling_mode_exclusion)
            else -> mainFragment.getString(R.string.split_tunneling_mode_default)
        }

        // The mode text fills the formatter's argument.
        mainFragment.binding.textViewProxy.text = mainFragment.getString(R.string.app_proxy_state_formatter, text)
    }
}
