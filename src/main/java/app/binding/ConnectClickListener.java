package app.binding;

import android.content.Intent;
import android.net.VpnService;
import android.view.View;

import app.ads.AdCoordinator;
import app.vpn.VpnTunnelService;
import com.renvora.surfvpn.R;
import com.renvora.surfvpn.ui.ConfirmDialog;
import com.renvora.surfvpn.ui.MainFragment;

public final class ConnectClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public ConnectClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        w8.e_2<Object>[] properties = MainFragment.delegatedProperties;
        int iconResId = VpnTunnelService.iconResId;
        // A null state makes the click do nothing. Disconnected starts the connect path, and any
        // other state asks about disconnecting.
        VpnTunnelService.ConnectionState connectionState = (VpnTunnelService.ConnectionState) VpnTunnelService.StateHolder.getState().d();
        MainFragment mainFragment = this.fragment;
        if (connectionState != null) {
            if (connectionState == VpnTunnelService.ConnectionState.Disconnected) {
                Intent intent;
                try {
                    // Returns null once the user has granted VPN permission. Otherwise it returns
                    // an intent that asks for it.
                    intent = VpnService.prepare(mainFragment.T());
                } catch (Exception e) {
                    g8.g_2 tag = ConfirmDialog.tagLazy;
                    // Failures in prepare and failures launching its intent show different
                    // messages.
                    ConfirmDialog.ConfirmDialogLauncher.show(mainFragment.f(), mainFragment.o(R.string.error), mainFragment.o(R.string.vpn_prepare_failed), true, mainFragment.o(R.string.ok), null, null);
                    return;
                }
                if (intent != null) {
                    try {
                        // After the permission screen is launched, the click ends here and this
                        // method starts no connection.
                        mainFragment.activityLauncher.a(intent);
                        return;
                    } catch (Exception e) {
                        g8.g_2 tag = ConfirmDialog.tagLazy;
                        ConfirmDialog.ConfirmDialogLauncher.show(mainFragment.f(), mainFragment.o(R.string.error), mainFragment.o(R.string.vpn_dialog_not_available), true, mainFragment.o(R.string.ok), null, null);
                        return;
                    }
                }
                // VPN permission already granted: connect right away
                AdCoordinator adCoordinator = mainFragment.connectionHelper;
                adCoordinator.show(mainFragment.S(), AdCoordinator.AdPlacement.ConnectOrDisconnect, new ConnectClickHandler(mainFragment));
                return;
            }
            // Any non-null state other than Disconnected shows a yes/cancel confirmation, handled
            // by MainFragmentBoolHandler.
            g8.g_2 tag = ConfirmDialog.tagLazy;
            ConfirmDialog.ConfirmDialogLauncher.show(mainFragment.f(), null, mainFragment.o(R.string.disconnect_confirm), true, mainFragment.o(R.string.yes), mainFragment.o(R.string.cancel), new MainFragmentBoolHandler(mainFragment));
        }
    }
}
