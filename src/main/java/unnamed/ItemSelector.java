/*
 * Strategy that picks one element from a list using selection parameters.
 */
package unnamed;

import java.util.List;

public interface ItemSelector<T> {
    T select(List<T> list, SelectionParams params);
}
