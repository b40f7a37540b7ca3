/*
 * Type that a Hilt component implements to inject a SettingFragment.
 */
package app.binding;

import com.renvora.surfvpn.ui.SettingFragment;

public interface SettingFragmentInjector {
    void injectSettingFragment(SettingFragment settingFragment);
}
