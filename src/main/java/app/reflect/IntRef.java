/*
 * Mutable int holder that can be serialized; toString gives its current value.
 */
package app.reflect;

import java.io.Serializable;

public final class IntRef implements Serializable {
  public int element;

  @Override
  public final String toString() {
    return String.valueOf(element);
  }
}
