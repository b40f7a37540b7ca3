package app.binding;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvora.surfvpn.R;
import com.renvora.surfvpn.ui.MainFragment;
import app.vpn.VpnTunnelService;

public final class ProtocolNavClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public ProtocolNavClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        w8.e_2<Object>[] properties = MainFragment.delegatedProperties;
        int iconResId = VpnTunnelService.iconResId;
        Object state = VpnTunnelService.StateHolder.getState().d();
        VpnTunnelService.ConnectionState connectionState = VpnTunnelService.ConnectionState.Disconnected;
        MainFragment mainFragment = this.fragment;
        // Navigation happens only when disconnected. A null state, or any other state, shows a
        // toast instead.
        if (state == connectionState) {
            k1.m_2 navController = b0.a_2.h(mainFragment);
            Bundle bundle = new Bundle();
            try {
                navController.m(R.id.action_mainFragment_to_protocolFragment, bundle, new k1.a0_2(false, false, -1, false, false, R.animator.fragment_open_enter, R.anim.nav_default_exit_anim, R.anim.nav_default_pop_enter_anim, R.animator.fragment_close_exit));
                return;
            } catch (Exception e) {
                // A failed navigate is recorded to Crashlytics and otherwise swallowed, so the
                // click shows nothing.
                FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(mainFragment.T(), R.string.disconnect_first, 0).show();
    }
}
