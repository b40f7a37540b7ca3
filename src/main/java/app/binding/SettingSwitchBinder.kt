package app.binding

import com.renvora.surfvpn.ui.SettingFragment

/**
 * Mirrors the boolean onto switchShowTrafficStats and touches no other view.
 */
class SettingSwitchBinder(private val settingFragment: SettingFragment) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        settingFragment.binding.switchShowTrafficStats.isChecked = it
    }
}
