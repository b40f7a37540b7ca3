/*
 * Declares MainActivity field injection, which DaggerAppComponent.ActivityComponent implements and
 * MainActivityInjector calls.
 */
package app.di;

import com.renvora.surfvpn.MainActivity;

public interface ActivityMembersInjector {
  void injectMainActivity(MainActivity mainActivity);
}
