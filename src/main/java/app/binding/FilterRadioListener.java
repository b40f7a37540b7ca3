/*
 * Maps the filter mode radio group to AppProxyManager: each of the three buttons selects one
 * ProxyMode, and the mode is set as soon as the checked button changes.
 */
package app.binding;

import android.widget.RadioGroup;

import app.billing.AppProxyManager;
import com.renvora.surfvpn.ui.FilterFragment;

public final class FilterRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final FilterFragment fragment;

    public FilterRadioListener(FilterFragment filterFragment) {
        this.fragment = filterFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FilterFragment filterFragment = this.fragment;
        // The ids are read from the fragment's binding on every change. A checked id that matches
        // none of the three buttons, such as -1 after the group is cleared, leaves the mode
        // unchanged.
        if (checkedId == filterFragment.getBinding().radioButton.getId()) {
            AppProxyManager appProxyManager = filterFragment.appProxyManager;
            appProxyManager.setMode(AppProxyManager.ProxyMode.Default);
        } else if (checkedId == filterFragment.getBinding().radioButton2.getId()) {
            AppProxyManager appProxyManager = filterFragment.appProxyManager;
            appProxyManager.setMode(AppProxyManager.ProxyMode.Include);
        } else if (checkedId == filterFragment.getBinding().radioButton3.getId()) {
            AppProxyManager appProxyManager = filterFragment.appProxyManager;
            appProxyManager.setMode(AppProxyManager.ProxyMode.Exclude);
        }
    }
}
