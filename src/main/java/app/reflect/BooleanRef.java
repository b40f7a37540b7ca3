/*
 * Mutable boolean holder that can be serialized; toString gives its current value.
 */
package app.reflect;

import java.io.Serializable;

public final class BooleanRef implements Serializable {
  public boolean element;

  @Override
  public final String toString() {
    return String.valueOf(element);
  }
}
