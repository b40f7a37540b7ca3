package app.di;

import androidx.lifecycle.Observer;

import com.renvora.surfvpn.MainActivity;

/**
 * Every kind, 0 or any other, ends by forwarding the value unchanged to the delegate.
 */
public final class SwitchObserver implements Observer {
  public final q8.l_2 delegate;

  public final int kind;

  public SwitchObserver(int kind, q8.l_2 delegate) {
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
        delegate.g(param1);
    }
  }
}
