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
        w8.e_2<Object>[] properties = SettingFragment.delegatedProperties;
        SettingFragment settingFragment = this.fragment;
        if (checkedId == settingFragment.getBinding().themeFollowSystem.getId()) {
            settingFragment.getViewModel().setAppearance(ThemeSettings.Appearance.FollowSystem);
        } else if (checkedId == settingFragment.getBinding().themeLight.getId()) {
            settingFragment.getViewModel().setAppearance(ThemeSettings.Appearance.Light);
        } else if (checkedId == settingFragment.getBinding().themeDark.getId()) {
            settingFragment.getViewModel().setAppearance(ThemeSettings.Appearance.Drak);
        }
    }
}
