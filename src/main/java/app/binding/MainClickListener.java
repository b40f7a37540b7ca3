/*
 * Click listener that calls disconnect() on its MainFragment, whichever view was clicked.
 */
package app.binding;

import android.view.View;

import com.renvora.surfvpn.ui.MainFragment;

public final class MainClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public MainClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.disconnect();
    }
}
