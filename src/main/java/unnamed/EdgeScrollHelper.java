/*
 * Scroll behaviour for an item that slides horizontally within one view width, clamping offsets to
 * between minus the width and zero.
 */
package unnamed;

import android.view.View;
import android.widget.OverScroller;

/**
 * 边缘滑动管理帮助类
 *
 */
public class EdgeScrollHelper extends ScrollableItem {

    public EdgeScrollHelper(View view) {
        super(1, view);
    }

    @Override
    public void fling(OverScroller scroller, int velocityX, int velocityY) {
        // Animates from minus |velocityX| back to 0, with velocityY as the duration; velocityX
        // -300 starts at -300.
        scroller.startScroll(-Math.abs(velocityX), 0, Math.abs(velocityX), 0, velocityY);
    }

    @Override
    public boolean dragBy(int left, float scrolled) {
        return scrolled > getView().getWidth();
    }

    @Override
    public ScrollInfo computeScrollInfo(int newLeft, int dx) {
        scrollInfo.start = newLeft;
        scrollInfo.end = dx;
        scrollInfo.overflow = false;
        // Overflow is flagged only when newLeft is exactly 0; with width 1080, 50 becomes 0 and
        // -1200 becomes -1080.
        if (scrollInfo.start == 0) {
            scrollInfo.overflow = true;
        }
        if (scrollInfo.start >= 0) {
            scrollInfo.start = 0;
        }
        if (scrollInfo.start <= -getView().getWidth()) {
            scrollInfo.start = -getView().getWidth();
        }
        return scrollInfo;
    }


    @Override
    public void scrollWith(OverScroller scroller, int velocityX, int velocityY) {
        scroller.startScroll(Math.abs(velocityX), 0, getView().getWidth() - Math.abs(velocityX), 0, velocityY);
    }

    public boolean isAtLeftBoundary(int dx) {
        // Width 1080 and index 2 give -2160; at index 0 the location is 0, so this returns false.
        int currentLocation = -getView().getWidth() * getIndex();
        return dx <= currentLocation && currentLocation != 0;
    }

    public boolean isBeyondLeftBoundary(int dx) {
        int currentLocation = -getView().getWidth() * getIndex();
        return dx < currentLocation;
    }
}
