package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MainActivity;

/**
 * Forwards each value unchanged, null included, to the delegate.
 */
public final class LiveDataObserver implements Observer {
  public final q8.l_2 delegate;

  public LiveDataObserver(LiveDataCallback delegate) {
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MainActivity.DEFAULT_FLAG;
    delegate.g(param1);
  }
}
