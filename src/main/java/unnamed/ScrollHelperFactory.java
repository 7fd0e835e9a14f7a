/*
 * Picks an OrientationHelper for a RecyclerView by orientation: HORIZONTAL and VERTICAL each wrap
 * a new ScrollEdgeHelper, and any other value throws IllegalArgumentException.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelperFactory {
    public static OrientationHelper create(RecyclerView recyclerView, int type) {
        switch (type) {
            case RecyclerView.HORIZONTAL:
                return new HorizontalHelper(new ScrollEdgeHelper(recyclerView));
            case RecyclerView.VERTICAL:
                return new VerticalHelper(new ScrollEdgeHelper(recyclerView));
            default:
                throw new IllegalArgumentException("orientation");
        }
    }
}
