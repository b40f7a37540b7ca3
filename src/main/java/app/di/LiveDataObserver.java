/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, passing each changed value
 * straight to delegate and dropping the function's result.
 */
package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MainActivity;

public final class LiveDataObserver implements Observer {
  public final kotlin.jvm.functions.Function1 delegate;

  public LiveDataObserver(kotlin.jvm.functions.Function1 delegate) {
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MainActivity.DEFAULT_FLAG;
    delegate.invoke(param1);
  }
}
