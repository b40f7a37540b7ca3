/*
 * Mirrors the color scheme onto its two radio buttons; a null or other value leaves both
 * unchecked.
 */
package app.binding

import app.billing.ThemeSettings
import com.renvora.surfvpn.ui.SettingFragment

class SettingDefaultBinder(private val settingFragment: SettingFragment) : (ThemeSettings.ColorScheme?) -> Unit {
    override fun invoke(it: ThemeSettings.ColorScheme?) {
        settingFragment.binding.rbColorSettingDefault.isChecked = it == ThemeSettings.ColorScheme.Default
        settingFragment.binding.rbColorSettingSystem.isChecked = it == ThemeSettings.ColorScheme.FollowSystem
    }
}
