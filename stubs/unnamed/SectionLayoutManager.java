/*
 * Stand-in for SuperSLIM's section layout manager base (renamed vendor code; not served): the fill steps that a
 * section layout implements, and adding a placed item to the layout manager.
 */
package unnamed;

import android.view.View;

import com.tonicartos.superslim.LayoutManager;

public abstract class SectionLayoutManager {
    public final LayoutManager layoutManager;

    public SectionLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract int computeHeaderOffset(int forecast, SectionData state, LayoutState proxy);

    public abstract int fillToStart(int floor, int startOffset, int startAdapterPos, SectionData state, LayoutState proxy);

    public abstract int fillToEnd(int floor, int startOffset, int startAdapterPos, SectionData state, LayoutState proxy);

    public abstract int finishFillToEnd(int forecast, View filler, SectionData state, LayoutState proxy);

    public abstract int finishFillToStart(int floor, View filler, SectionData state, LayoutState proxy);

    /** Adds the item first when filling toward the start, last when filling toward the end. */
    public void addView(LayoutState.ItemView item, int position, LayoutManager.Direction direction, LayoutState state) {
        layoutManager.addView(item.view, direction == LayoutManager.Direction.START ? 0 : -1);
        state.decacheView(position);
    }
}
