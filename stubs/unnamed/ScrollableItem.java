/*
 * Stand-in for the swipe-menu library's menu side (package-private in the served SwipeRecyclerView): a menu view
 * on one side (index 1 or -1) and the scroll moves that open and close it.
 */
package unnamed;

import android.view.View;
import android.widget.OverScroller;

public abstract class ScrollableItem {
    public final ScrollInfo scrollInfo = new ScrollInfo();
    private final int index;
    private final View view;

    public ScrollableItem(int index, View view) {
        this.index = index;
        this.view = view;
    }

    public int getIndex() {
        return index;
    }

    public View getView() {
        return view;
    }

    public abstract void fling(OverScroller scroller, int velocityX, int velocityY);

    public abstract void scrollWith(OverScroller scroller, int velocityX, int velocityY);

    public abstract boolean dragBy(int left, float scrolled);

    public abstract ScrollInfo computeScrollInfo(int newLeft, int dx);
}
