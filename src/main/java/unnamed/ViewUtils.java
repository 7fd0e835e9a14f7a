/*
 * Static helpers for views and RecyclerView: a scroll position check, a distance-based animation
 * duration, string formatting, screen size and detaching a view from its parent. isScrolledFromTop
 * relies on findFirstCompletelyVisibleItemPosition, which handles linear, grid and staggered
 * layout managers and throws for any other.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ViewUtils {

    public static boolean isScrolledFromTop(RecyclerView recyclerView) {
        // True only for a BaseRecyclerAdapter whose first fully visible item is past position 0.
        return (recyclerView.getAdapter() instanceof BaseRecyclerAdapter) && findFirstCompletelyVisibleItemPosition(recyclerView) > 0;
    }

    /** Duration grows with the distance relative to the given size, capped at 500. */
    public static int calculateDuration(int i, int i2) {
        if (i == 0) {
            return 0;
        }
        // Example: distance 300 over size 600 gives (0.5 + 1) * 200 = 300; distance 1200 gives
        // 600, capped to 500. Any nonzero distance gives at least 200, and the sign is ignored; a
        // size of 0 makes the ratio infinite, giving 500.
        return Math.min((int) ((((float) Math.abs(i)) / ((float) i2) + 1.0f) * 200.0f), 500);
    }

    public static String format(String str, int i) {
        return String.format(str, Integer.valueOf(i));
    }

    public static int findFirstCompletelyVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        if (layoutManager instanceof GridLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; the smallest position across spans is returned.
            int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(positions);
            return findMinPosition(positions);
        }
        throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
    }

    /** Smallest position, ignoring -1 entries. */
    public static int findMinPosition(int[] positions) {
        // Example: [3, -1, 1] gives 1; if every entry is -1, or the array is empty, the result
        // stays Integer.MAX_VALUE.
        int i = Integer.MAX_VALUE;
        for (int position : positions) {
            if (position != -1 && position < i) {
                i = position;
            }
        }
        return i;
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        // Width and height of the default display, in pixels.
        return new Point(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
    }

    public static void removeViewFromParent(View view) {
        if (view != null) {
            // Does nothing when the view or its parent is null; the parent is cast to ViewGroup.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
    }
}
