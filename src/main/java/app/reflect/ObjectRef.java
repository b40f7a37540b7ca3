/*
 * Mutable holder for one object that can be serialized; toString prints "null" while it is empty.
 */
package app.reflect;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
  public T element;

  @Override
  public final String toString() {
    return String.valueOf(element);
  }
}
