/*
 * Forwards each LiveData value to the delegate function whatever the kind: kind 0 falls through
 * into the default branch, so both paths end in the same invoke call.
 */
package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MainActivity;

public final class SwitchObserver implements Observer {
  public final kotlin.jvm.functions.Function1 delegate;

  public final int kind;

  public SwitchObserver(int kind, kotlin.jvm.functions.Function1 delegate) {
    this.kind = kind;
    this.delegate = delegate;
  }

  @Override public final void onChanged(final Object param1) {
//NOSONAR
    switch (kind) {
      case 0: {
        int sa = MainActivity.DEFAULT_FLAG;
        // fallthrough
      }
      default:
        delegate.invoke(param1);
    }
  }
}
