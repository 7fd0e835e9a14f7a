/*
 * Stand-in for the wecamera library's single-value selector (renamed vendor code; not served): it selects its value
 * when the camera offers it.
 */
package unnamed;

import java.util.List;

public class ParameterValue<T> implements ItemSelector<T> {
    private final T value;

    public ParameterValue(T value) {
        this.value = value;
    }

    @Override
    public T select(List<T> list, SelectionParams params) {
        return list != null && list.contains(value) ? value : null;
    }
}
