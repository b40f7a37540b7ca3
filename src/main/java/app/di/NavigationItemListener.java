/*
 * Forwards menu item selections to MainActivity's static handler and returns its result, which
 * NavigationView uses to decide whether to show the item as selected.
 */
package app.di;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.renvora.surfvpn.MainActivity;

public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
  public final MainActivity activity;

  public NavigationItemListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public final boolean onNavigationItemSelected(final MenuItem param1) {

    return MainActivity.onNavigationItemSelected(activity, param1);
  }
}
