/*
 * Reports whether a RecyclerView is scrolled to its start or end edge, for use as an
 * ExpandableItem. The constructor reads the layout manager's orientation once and picks a
 * horizontal or vertical EdgeChecker; both checks are suppressed while locked is true.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollEdgeHelper implements ExpandableItem {

    public final EdgeChecker edgeChecker;
    public final RecyclerView recyclerView;
    /**
     * When true, isExpanded and isLocked both return false whatever the scroll position.
     */
    public boolean locked = false;

    public ScrollEdgeHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final boolean isLinearLayout = layoutManager instanceof LinearLayoutManager;
        // Only linear and staggered-grid layout managers give an orientation here; any other
        // manager, or none, throws IllegalArgumentException at construction.
        if (isLinearLayout || layoutManager instanceof StaggeredGridLayoutManager) {
            final int orientation = isLinearLayout ? ((LinearLayoutManager) layoutManager).getOrientation()
                    : ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // The orientation is read once, so a later change to the layout manager's orientation
            // keeps the old checker.
            edgeChecker = orientation == RecyclerView.HORIZONTAL? new HorizontalEdge() :new VerticalEdge();
        } else {
            throw new IllegalArgumentException("Recycler views with custom layout managers are not supported by this adapter out of the box." +
                    "Try implementing and providing an explicit 'impl' parameter to the other c'tors, or otherwise create a custom adapter subclass of your own.");
        }
    }

    @Override
    public boolean isExpanded() {
        // True when locked is false and the list cannot scroll any further forward, that is at the
        // end edge.
        return !locked && edgeChecker.isAtEnd();
    }

    @Override
    public boolean isLocked() {
        // Reports the start edge: true when locked is false and the list cannot scroll backward.
        return !locked && edgeChecker.isAtStart();
    }

    @Override
    public View getView() {
        return recyclerView;
    }


    public interface EdgeChecker {
        boolean isAtEnd();

        boolean isAtStart();
    }

    public class HorizontalEdge implements EdgeChecker {

        @Override
        public boolean isAtEnd() {
            // canScrollHorizontally(1) tests the positive direction, so false means nothing is
            // left to scroll toward the end; -1 tests toward the start.
            return !recyclerView.canScrollHorizontally(1);
        }

        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollHorizontally(-1);
        }
    }

    public class VerticalEdge implements EdgeChecker {

        @Override
        public boolean isAtEnd() {
            return !recyclerView.canScrollVertically(1);
        }

        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollVertically(-1);
        }
    }
}
