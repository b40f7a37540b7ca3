package app.binding;

import android.widget.RadioGroup;

import app.billing.ThemeSettings;
import com.renvora.surfvpn.ui.SettingFragment;

public final class SettingStyleRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingFragment fragment;

    public SettingStyleRadioListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        w8.e_2<Object>[] properties = SettingFragment.delegatedProperties;
        // When s4.a_2.a() returns false, no color scheme is set for any button.
        if (s4.a_2.a()) {
            SettingFragment settingFragment = this.fragment;
            // An id other than the two color buttons leaves the color scheme unchanged.
            if (checkedId == settingFragment.getBinding().colorDefault.getId()) {
                settingFragment.getViewModel().setColorScheme(ThemeSettings.ColorScheme.Default);
            } else if (checkedId == settingFragment.getBinding().colorFollowSystem.getId()) {
                settingFragment.getViewModel().setColorScheme(ThemeSettings.ColorScheme.FollowSystem);
            }
        }
    }
}
