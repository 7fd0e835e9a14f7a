/*
 * An ItemSelector that returns null for any list and settings. INSTANCE is a shared raw-typed
 * instance.
 */
package unnamed;

import java.util.List;

public class NullSelector<T> implements ItemSelector<T> {

  public static NullSelector INSTANCE = new NullSelector();

  @Override
  public T select(List<T> sizes, SelectionParams settings) {
    return null;
  }
}
