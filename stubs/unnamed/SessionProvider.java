/*
 * Stand-in for the camera library's size selector (renamed vendor code; not served): it picks the largest size.
 */
package unnamed;

import java.util.List;

public class SessionProvider implements ItemSelector<Size> {

    @Override
    public Size select(List<Size> list, SelectionParams params) {
        Size largest = null;
        for (Size size : list) {
            if (largest == null || size.area() > largest.area()) {
                largest = size;
            }
        }
        return largest;
    }
}
