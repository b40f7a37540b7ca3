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
        w8.e_2<Object>[] properties = FilterFragment.delegatedProperties;
        FilterFragment filterFragment = this.fragment;
        if (checkedId == filterFragment.getBinding().modeDefault.getId()) {
            AppProxyManager appProxyManager = filterFragment.uiState;
            appProxyManager.setMode(AppProxyManager.ProxyMode.Default);
        } else if (checkedId == filterFragment.getBinding().modeInclude.getId()) {
            AppProxyManager appProxyManager = filterFragment.uiState;
            appProxyManager.setMode(AppProxyManager.ProxyMode.Include);
        } else if (checkedId == filterFragment.getBinding().modeExclude.getId()) {
            AppProxyManager appProxyManager = filterFragment.uiState;
            appProxyManager.setMode(AppProxyManager.ProxyMode.Exclude);
        }
    }
}
