/*
 * Shows the selected location's display name and a flag drawable looked up by country code.
 */
package app.binding

import android.content.Context
import app.billing.LocationManager
import com.renvora.surfvpn.ui.MainFragment

/**
 * 位置标志更新器.
 */
class LocationFlagUpdater(private val mainFragment: MainFragment) : (LocationManager.LocationEntry) -> Unit {
    override fun invoke(it: LocationManager.LocationEntry) {
        mainFragment.binding.textViewCurLocation.text = mainFragment.formatServerName(it)
        // 根据名称查找图标资源, 找不到时为 0.
        val context: Context = mainFragment.requireContext()
        mainFragment.binding.imageViewLocation.setImageResource(
            try {
                context.resources.getIdentifier(it.countryCode, "drawable", context.packageName)
            } catch (e: Exception) {
                0
            }
        )
    }
}
