/*
 * Forwards each navigation destination change to MainActivity's static onDestinationChanged
 * handler along with the held activity; the destination's argument Bundle is not passed on.
 */
package app.di;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.renvora.surfvpn.MainActivity;

public final class NavDestinationListener implements NavController.OnDestinationChangedListener {
  public final MainActivity mainActivity;

  public NavDestinationListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override public final void onDestinationChanged(final NavController param1, final NavDestination param2, final Bundle param3) {
//NOSONAR
    MainActivity.onDestinationChanged(mainActivity, param1, param2);
  }
}
