package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MainActivity;

/**
 * Passes every change, null included, straight to the delegate.
 */
public final class MainActivityStateObserver implements Observer {
  public final q8.l_2 delegate;

  public MainActivityStateObserver(StateCallback delegate) {
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MainActivity.DEFAULT_FLAG;
    delegate.g(param1);
  }
}
