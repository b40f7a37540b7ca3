package app.binding

import app.billing.ThemeSettings
import com.renvora.surfvpn.ui.SettingFragment

/**
 * A null appearance leaves all three buttons unchecked; otherwise exactly one matching button is
 * checked.
 */
class SettingThemeBinder(private val settingFragment: SettingFragment) : (ThemeSettings.Appearance?) -> Unit {
    override fun invoke(it: ThemeSettings.Appearance?) {
        settingFragment.binding.themeFollowSystemButton.isChecked = it == ThemeSettings.Appearance.FollowSystem
        settingFragment.binding.themeLightButton.isChecked = it == ThemeSettings.Appearance.Light
        settingFragment.binding.themeDarkButton.isChecked = it == ThemeSettings.Appearance.Drak
    }
}
