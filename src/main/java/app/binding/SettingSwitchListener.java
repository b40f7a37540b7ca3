package app.binding;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.billing.ThemeSettings;
import app.util.EqualityUtils;
import com.renvora.surfvpn.ui.SettingFragment;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingFragment fragment;

    public SettingSwitchListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        w8.e_2<Object>[] properties = SettingFragment.delegatedProperties;
        ThemeSettings viewModel = this.fragment.getViewModel();
        // Does nothing when isChecked equals the value already held, so re-checking the same value
        // writes no preference.
        if (!EqualityUtils.areEqual(Boolean.valueOf(isChecked), ((androidx.lifecycle.i0_2) viewModel.keyboardStatusLazy.getValue()).d())) {
            ((androidx.lifecycle.i0_2) viewModel.keyboardStatusLazy.getValue()).j(Boolean.valueOf(isChecked));
            // The in-memory value is set before persisting. apply() writes asynchronously and
            // reports no failure.
            SharedPreferences.Editor edit = viewModel.prefs.getSharedPreferences().edit();
            edit.putBoolean("kssts", isChecked);
            edit.apply();
        }
    }
}
