/*
 * Mirrors the appearance onto the three radio buttons, checking the one that matches; a null or
 * unmatched value leaves all three unchecked.
 */
package app.binding

import app.billing.ThemeSettings
import com.renvora.surfvpn.ui.SettingFragment

class SettingThemeBinder(private val settingFragment: SettingFragment) : (ThemeSettings.Appearance?) -> Unit {
    override fun invoke(it: ThemeSettings.Appearance?) {
        settingFragment.binding.radioButtonAppearanceAuto.isChecked = it == ThemeSettings.Appearance.FollowSystem
        settingFragment.binding.radioButtonAppearanceLight.isChecked = it == ThemeSettings.Appearance.Light
        settingFragment.binding.radioButtonAppearanceDark.isChecked = it == ThemeSettings.Appearance.Drak
    }
}
