/*
 * Applies the appearance radio group to the settings view model: the automatic, light and dark
 * buttons set FollowSystem, Light and Drak respectively.
 */
package app.binding;

import android.widget.RadioGroup;

import app.billing.ThemeSettings;
import com.renvora.surfvpn.ui.SettingFragment;

public final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingFragment fragment;

    public ThemeRadioListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        SettingFragment settingFragment = this.fragment;
        // The ids are read from the binding on each change. An unmatched id, such as -1 after the
        // group is cleared, leaves the appearance unchanged.
        if (checkedId == settingFragment.getBinding().radioButtonAppearanceAuto.getId()) {
            settingFragment.getViewModel().setAppearance(ThemeSettings.Appearance.FollowSystem);
        } else if (checkedId == settingFragment.getBinding().radioButtonAppearanceLight.getId()) {
            settingFragment.getViewModel().setAppearance(ThemeSettings.Appearance.Light);
        } else if (checkedId == settingFragment.getBinding().radioButtonAppearanceDark.getId()) {
            settingFragment.getViewModel().setAppearance(ThemeSettings.Appearance.Drak);
        }
    }
}
