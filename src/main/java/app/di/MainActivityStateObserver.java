/*
 * Adapts a Kotlin one-argument function to a LiveData Observer: every value the LiveData emits
 * goes unchanged to delegate, whose result is discarded.
 */
package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MainActivity;

public final class MainActivityStateObserver implements Observer {
  public final kotlin.jvm.functions.Function1 delegate;

  public MainActivityStateObserver(kotlin.jvm.functions.Function1 delegate) {
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MainActivity.DEFAULT_FLAG;
    delegate.invoke(param1);
  }
}
