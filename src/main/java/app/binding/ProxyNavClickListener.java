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

/**
 * Opens the screen behind one of the main screen's cards; the tag names the card (1 the split
 * tunnelling card, 2 the location card). Like ProtocolNavClickListener, it navigates only while
 * disconnected and shows a toast otherwise.
 */
public final class ProxyNavClickListener implements View.OnClickListener {
    public final int tag;
    public final MainFragment fragment;

    public ProxyNavClickListener(int tag, MainFragment mainFragment) {
        this.tag = tag;
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.tag) {
            case 2:
                navigateIfDisconnected(this.fragment, R.id.action_mainFragment_to_locationFragment);
                return;
            default:
                navigateIfDisconnected(this.fragment, R.id.action_mainFragment_to_filterFragment);
                return;
        }
    }

    public static void navigateIfDisconnected(MainFragment mainFragment, int actionId) {
        Object state = VpnTunnelService.StateHolder.getState().getValue();
        // A null state, or any state but Disconnected, shows a toast instead.
        if (state == VpnTunnelService.ConnectionState.Disconnected) {
            NavController navController = NavHostFragment.findNavController(mainFragment);
            try {
                navController.navigate(actionId, new Bundle(), new NavOptions.Builder().setEnterAnim(R.animator.fragment_open_enter).setExitAnim(R.anim.nav_default_exit_anim).setPopEnterAnim(R.anim.nav_default_pop_enter_anim).setPopExitAnim(R.animator.fragment_close_exit).build());
            } catch (Exception e) {
                // A failed navigate is recorded to Crashlytics and otherwise swallowed.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        }
        Toast.makeText(mainFragment.requireContext(), R.string.disconnect_first, Toast.LENGTH_SHORT).show();
    }
}
