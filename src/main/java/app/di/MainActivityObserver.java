package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MainActivity;

/**
 * Forwards every value, null included, to the delegate unchanged.
 */
public final class MainActivityObserver implements Observer {
  public final q8.l_2 delegate;

  public MainActivityObserver(ObserverCallback delegate) {
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MainActivity.DEFAULT_FLAG;
    delegate.g(param1);
  }
}
