/*
 * Keeps the traffic stats switch in sync with the settings view model. It updates the LiveData and
 * saves the value to SharedPreferences whenever they disagree.
 */
package app.binding;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.billing.ThemeSettings;
import java.util.Objects;
import com.renvora.surfvpn.ui.SettingFragment;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingFragment fragment;

    public SettingSwitchListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ThemeSettings viewModel = this.fragment.getViewModel();
        // Boolean.valueOf(isChecked) is compared with the stored value, so a null LiveData value
        // counts as different and the first change is always written. A repeat of the current
        // value writes nothing.
        if (!Objects.equals(isChecked, viewModel.getShowTrafficStats().getValue())) {
            viewModel.getShowTrafficStats().setValue(isChecked);
            SharedPreferences.Editor edit = viewModel.getPrefs().getPrefs().edit();
            // apply() saves asynchronously, so the LiveData is already updated before the value
            // reaches disk.
            edit.putBoolean("kssts", isChecked);
            edit.apply();
        }
    }
}
