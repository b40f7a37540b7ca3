/*
 * Forwards any click to MainActivity.onActionTwoClick for the held activity; the clicked view
 * plays no part in the call.
 */
package app.di;

import android.view.View;

import com.renvora.surfvpn.MainActivity;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public PrivacyPolicyClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(final View param1) {

    MainActivity.onActionTwoClick(activity);
  }
}
