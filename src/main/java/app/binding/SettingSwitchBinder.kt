package app.binding

import com.renvora.surfvpn.ui.SettingFragment

/**
 * Mirrors the boolean onto settingSwitch and touches no other view.
 */
class SettingSwitchBinder(private val settingFragment: SettingFragment) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        settingFragment.binding.settingSwitch.isChecked = it
    }
}
