/*
 * Reflects the chosen app proxy mode on the filter screen by checking the matching radio button.
 * Default, Include and Exclude each map to one button, and null leaves every button as it is.
 */
package app.binding

import app.billing.AppProxyManager
import com.renvora.surfvpn.ui.FilterFragment

class FilterSelectionHandler(private val fragment: FilterFragment) :
    (AppProxyManager.ProxyMode?) -> Unit {
    override fun invoke(mode: AppProxyManager.ProxyMode?) {


        fun rButton() = when (mode) {
            AppProxyManager.ProxyMode.Default -> {
                fragment.binding.radioButton
            }

            AppProxyManager.ProxyMode.Include -> {
                fragment.binding.radioButton2
            }

            AppProxyManager.ProxyMode.Exclude -> {
                fragment.binding.radioButton3
            }
            else -> null
        }

        // Only the mapped button is set checked. Nothing here unchecks the other two.
        rButton()?.isChecked = true
    }
}
