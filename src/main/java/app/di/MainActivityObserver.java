/*
 * Adapts a Kotlin one-argument function to a LiveData Observer; each changed value is forwarded
 * unchanged and the function's return value is ignored.
 */
package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MainActivity;

public final class MainActivityObserver implements Observer {
  public final kotlin.jvm.functions.Function1 delegate;

  public MainActivityObserver(kotlin.jvm.functions.Function1 delegate) {
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MainActivity.DEFAULT_FLAG;
    delegate.invoke(param1);
  }
}
