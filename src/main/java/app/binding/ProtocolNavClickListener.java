/*
 * Opens the protocol screen from the main screen, but only while the tunnel is exactly
 * Disconnected. Any other state, including null, shows a short toast asking the user to disconnect
 * first. Navigation uses the nav graph action with custom enter, exit and pop animations.
 * Navigation errors are reported to Crashlytics instead of crashing the app.
 */
package app.binding;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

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
        int iconResId = VpnTunnelService.iconResId;
        Object state = VpnTunnelService.StateHolder.getState().getValue();
        VpnTunnelService.ConnectionState connectionState = VpnTunnelService.ConnectionState.Disconnected;
        MainFragment mainFragment = this.fragment;
        // The comparison is by identity against the enum constant, so a null state also falls
        // through to the toast.
        if (state == connectionState) {
            NavController navController = NavHostFragment.findNavController(mainFragment);
            // No arguments are passed to the destination; the empty Bundle only fills the navigate
            // signature.
            Bundle bundle = new Bundle();
            try {
                // navigate can throw, for example when the current destination has no such action
                // after a double tap.
                navController.navigate(R.id.action_mainFragment_to_protocolFragment, bundle, new NavOptions.Builder().setEnterAnim(R.animator.fragment_open_enter).setExitAnim(R.anim.nav_default_exit_anim).setPopEnterAnim(R.anim.nav_default_pop_enter_anim).setPopExitAnim(R.animator.fragment_close_exit).build());
                return;
            } catch (Exception e) {
                // The exception is recorded and the click is swallowed, so the user sees nothing
                // happen.
                FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }
        }
        Toast.makeText(mainFragment.requireContext(), R.string.disconnect_first, Toast.LENGTH_SHORT).show();
    }
}
