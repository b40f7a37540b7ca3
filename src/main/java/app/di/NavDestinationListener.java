package app.di;

import android.os.Bundle;

import com.renvora.surfvpn.MainActivity;

/**
 * Forwards the controller and destination to MainActivity. The arguments Bundle is not passed on.
 */
public final class NavDestinationListener implements k1.m_2.b_2 {
  public final MainActivity mainActivity;

  public NavDestinationListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override public final void a(final k1.m_2 param1, final k1.u_2 param2, final Bundle param3) {
//NOSONAR
    MainActivity.onDestinationChanged(mainActivity, param1, param2);
  }
}
