package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.ModeChangeHandler;
import com.renvora.surfvpn.MyApplication;

/**
 * Every instance forwards to the single ModeChangeHandler.INSTANCE and keeps no state of its own.
 */
public final class AppObserver implements Observer {
  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MyApplication.DEFAULT_FLAG;
    ModeChangeHandler.INSTANCE.g(param1);
  }
}
