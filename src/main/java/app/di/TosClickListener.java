/*
 * Forwards any click to MainActivity.onActionOneClick for the held activity; the clicked view is
 * not used.
 */
package app.di;

import android.view.View;

import com.renvora.surfvpn.MainActivity;

public final class TosClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public TosClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(final View param1) {

    MainActivity.onActionOneClick(activity);
  }
}
