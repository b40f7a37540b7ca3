/*
 * Handles the connect button. A null tunnel state does nothing. When the tunnel is Disconnected,
 * the listener asks the system for VPN permission: if consent is needed it opens the permission
 * screen, and if consent is already given it shows an ad placement and then connects. Any other
 * state asks the user to confirm a disconnect. A failure to prepare or to open the permission
 * screen shows an error dialog instead.
 */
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
        int iconResId = VpnTunnelService.iconResId;
        VpnTunnelService.ConnectionState connectionState = VpnTunnelService.StateHolder.getState().getValue();
        MainFragment mainFragment = this.fragment;
        // A null state means no state has been published yet, so the click is ignored.
        if (connectionState != null) {
            if (connectionState == VpnTunnelService.ConnectionState.Disconnected) {
                Intent intent;
                try {
                    // VpnService.prepare returns an Intent when the user still has to consent and
                    // null when this app is already allowed.
                    intent = VpnService.prepare(mainFragment.requireContext());
                } catch (Exception e) {
                    ConfirmDialog.ConfirmDialogLauncher.show(mainFragment.getChildFragmentManager(), mainFragment.getString(R.string.error), mainFragment.getString(R.string.vpn_prepare_failed), true, mainFragment.getString(R.string.ok), null, null);
                    return;
                }
                if (intent != null) {
                    try {
                        // The consent screen opens through the fragment's activity launcher; this
                        // listener does not wait for its result.
                        mainFragment.getActivityLauncher().launch(intent);
                        return;
                    } catch (Exception e) {
                        ConfirmDialog.ConfirmDialogLauncher.show(mainFragment.getChildFragmentManager(), mainFragment.getString(R.string.error), mainFragment.getString(R.string.vpn_dialog_not_available), true, mainFragment.getString(R.string.ok), null, null);
                        return;
                    }
                }
                // VPN permission already granted: connect right away
                mainFragment.adCoordinator.show(mainFragment.requireActivity(), AdCoordinator.AdPlacement.ConnectOrDisconnect, new ConnectClickHandler(mainFragment));
                return;
            }
            // Any state other than Disconnected comes here, so a tunnel that is connecting can be
            // cancelled too. MainFragmentBoolHandler is passed as the dialog's callback.
            ConfirmDialog.ConfirmDialogLauncher.show(mainFragment.getChildFragmentManager(), "", mainFragment.getString(R.string.disconnect_confirm), true, mainFragment.getString(R.string.yes), mainFragment.getString(R.string.cancel), new MainFragmentBoolHandler(mainFragment));
        }
    }
}
