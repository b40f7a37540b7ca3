/*
 * Adapts a Kotlin one-argument function to a LiveData Observer: each changed value goes unchanged
 * to delegate, and the function's result is dropped.
 */
package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MyApplication;

public final class ApplicationObserver implements Observer {
  public final kotlin.jvm.functions.Function1 delegate;

  public ApplicationObserver(kotlin.jvm.functions.Function1 delegate) {
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    int sa = MyApplication.DEFAULT_FLAG;
    delegate.invoke(param1);
  }
}
