package app.di;

import com.google.android.material.navigation.NavigationView;
import com.renvora.surfvpn.MainActivity;

/**
 * Keeps a strong reference to the activity for as long as the listener is held.
 */
public final class NavigationItemListener implements NavigationView.a_2 {
  public final MainActivity activity;

  public NavigationItemListener(MainActivity activity) {
    this.activity = activity;
  }
}
