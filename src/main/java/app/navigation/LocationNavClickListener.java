package app.navigation;

import android.view.View;

import app.binding.ProxyNavClickListener;
import com.renvora.surfvpn.R;
import com.renvora.surfvpn.ui.MainFragment;

/**
 * The main screen's location card: opens the location list while disconnected (tag 2, the card's
 * number as ProxyNavClickListener counts them), a toast otherwise.
 */
public final class LocationNavClickListener implements View.OnClickListener {
    public final int tag;
    public final MainFragment fragment;

    public LocationNavClickListener(int tag, MainFragment mainFragment) {
        this.tag = tag;
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        ProxyNavClickListener.navigateIfDisconnected(this.fragment, R.id.action_mainFragment_to_locationFragment);
    }
}
