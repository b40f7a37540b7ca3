package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MyApplication;

/**
 * Forwards each value unchanged, null included, to the delegate.
 */
public final class ApplicationObserver implements Observer {
  public final q8.l_2 delegate;

  public ApplicationObserver(ObserverCallback delegate) {
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MyApplication.DEFAULT_FLAG;
    delegate.g(param1);
  }
}
