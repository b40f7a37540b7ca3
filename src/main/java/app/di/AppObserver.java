/*
 * Observes LiveData of ThemeSettings.Appearance values and passes each one to
 * MyApplication.ModeChangeHandler; a value of another type throws ClassCastException, while null
 * passes the cast.
 */
package app.di;

import androidx.lifecycle.Observer;

import app.billing.ThemeSettings;

import com.renvora.surfvpn.MyApplication;
import com.renvora.surfvpn.MyApplication.ModeChangeHandler;

public final class AppObserver implements Observer {
  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MyApplication.DEFAULT_FLAG;
    ModeChangeHandler.INSTANCE.invoke((ThemeSettings.Appearance) param1);
  }
}
