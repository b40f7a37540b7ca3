package app.binding

import app.billing.AppProxyManager
import com.renvora.surfvpn.ui.FilterFragment

class FilterSelectionHandler(private val fragment: FilterFragment) :
    (AppProxyManager.ProxyMode?) -> Unit {
    override fun invoke(mode: AppProxyManager.ProxyMode?) {


        fun rButton() = when (mode) {
            AppProxyManager.ProxyMode.ModeOff -> {
                fragment.binding3.radioOff
            }

            AppProxyManager.ProxyMode.ModeInclude -> {
                fragment.binding3.radioInclude
            }

            AppProxyManager.ProxyMode.ModeExclude -> {
                fragment.binding3.radioExclude
            }
            else -> null
        }

        // Null or unlisted modes check no button, leaving the current radio selection as it is.
        rButton()?.isChecked = true
    }
}
