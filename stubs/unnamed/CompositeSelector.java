/*
 * Stand-in for the wecamera library's selector chain (renamed vendor code; not served): the first choice that one of
 * its selectors makes, in the order given.
 */
package unnamed;

import java.util.List;

public class CompositeSelector<T> implements ItemSelector<T> {
    private final ItemSelector<T>[] options;

    @SafeVarargs
    public CompositeSelector(ItemSelector<T>... options) {
        this.options = options;
    }

    @Override
    public T select(List<T> list, SelectionParams params) {
        for (ItemSelector<T> option : options) {
            T chosen = option.select(list, params);
            if (chosen != null) return chosen;
        }
        return null;
    }
}
