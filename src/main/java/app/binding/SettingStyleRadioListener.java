/*
 * Applies the colour style radio group to the settings view model. Default and FollowSystem are
 * the only two colour schemes it can set.
 */
package app.binding;

import android.widget.RadioGroup;

import app.billing.ThemeSettings;
import com.google.android.material.color.DynamicColors;
import com.renvora.surfvpn.ui.SettingFragment;

public final class SettingStyleRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingFragment fragment;

    public SettingStyleRadioListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // When dynamic colour is not available, no color scheme is set for any button.
        if (DynamicColors.isDynamicColorAvailable()) {
            SettingFragment settingFragment = this.fragment;
            // The ids are fetched from the binding on each change. An id that matches neither
            // button, such as -1 after a clear, sets nothing.
            if (checkedId == settingFragment.getBinding().rbColorSettingDefault.getId()) {
                settingFragment.getViewModel().setColorScheme(ThemeSettings.ColorScheme.Default);
            } else if (checkedId == settingFragment.getBinding().rbColorSettingSystem.getId()) {
                settingFragment.getViewModel().setColorScheme(ThemeSettings.ColorScheme.FollowSystem);
            }
        }
    }
}
