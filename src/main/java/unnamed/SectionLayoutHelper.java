/*
 * Lays out a section's items as one vertical column of decorated views for a SuperSLiM
 * LayoutManager. The fill methods pull views from the LayoutState, measure them, place them and
 * add them, stopping at an offset limit or at the first view whose lp.b() differs from
 * firstPosition, which is cached for the next pass. Filling toward the start may first measure
 * backward to check the section's minimum height and shift the start offset by any shortfall.
 */
package unnamed;

import android.view.View;

import com.tonicartos.superslim.LayoutManager;

public class SectionLayoutHelper extends SectionLayoutManager {

    public SectionLayoutHelper(LayoutManager manager) {
        super(manager);
    }

    /**
     * Sums the decorated heights of items after firstPosition until they reach headerHeight or
     * position forecast, caching each measured view. Returns 0 on an exact match, 1 when exceeded,
     * and otherwise the negated sum: headerHeight 100 with items of 40 and 40 gives -80.
     */
    @Override
    public int computeHeaderOffset(int forecast, SectionData state, LayoutState proxy) {
        int nextHead = state.firstPosition + 1;
        int height = 0;
        while (height < state.headerHeight
                && nextHead < forecast) {
            LayoutState.ItemView eye = proxy.getView(nextHead++);
            measureItem(eye, state);
            height += layoutManager.getDecoratedMeasuredHeight(eye.view);
            proxy.cacheView(nextHead - 1, eye.view);
        }
        if (height == state.headerHeight) return 0;
        if (height > state.headerHeight) return 1;
        return -height;
    }

    @Override
    public int fillToStart(int floor, int startOffset, int startAdapterPos, SectionData state, LayoutState proxy) {
        int head = 0;

        // The minimum height only applies when the first attached child belongs to another section.
        boolean lookahead = false;
        // The child at index head, still 0 here, is the one inspected; a differing lp.b() sets
        // lookahead, and a false lp.a ends the scan.
        for (int i = 0; i < proxy.getRecyclerState().getItemCount(); i++) {
            View eye = layoutManager.getChildAt(head);
            if (eye == null) {
                break;
            }

            LayoutManager.LayoutParams lp = (LayoutManager.LayoutParams) eye.getLayoutParams();
            if (lp.b() != state.firstPosition) {
                lookahead = true;
                break;
            }

            if (!lp.a) {
                break;
            }
        }

        int bubble = -1;
        if (lookahead) {

            // Measure backwards from the anchor until the minimum section height is reached.
            int pos = startAdapterPos;
            int headHeight = 0;

            while (pos >= 0) {
                LayoutState.ItemView eye = proxy.getView(pos);
                proxy.cacheView(pos, eye.view);
                LayoutManager.LayoutParams eyeLP = eye.getLayoutParams();

                if (eyeLP.b() != state.firstPosition) {
                    break;
                }

                // Only views whose lp.a is false count toward headHeight; the others were just
                // cached above.
                if (!eyeLP.a) {
                    measureItem(eye, state);
                    headHeight += layoutManager.getDecoratedMeasuredHeight(eye.view);
                    bubble = pos;
                    if (headHeight >= state.minimumHeight) {
                        break;
                    }
                }
                pos--;
            }
            // Shortfall example: minimumHeight 300 and headHeight 200 move startOffset up by 100
            // and set head to -100.
            if (headHeight < state.minimumHeight) {
                startOffset += headHeight - state.minimumHeight;
                head = headHeight - state.minimumHeight;
            }

        }
        // Subtracting head keeps the stop test on the unshifted offset, so the shift only moves
        // where views are placed, not how far filling goes.
        while (startAdapterPos >= 0 && startOffset - head > floor) {

            LayoutState.ItemView eye = proxy.getView(startAdapterPos);
            LayoutManager.LayoutParams eyeLP = eye.getLayoutParams();

            // A view with lp.a set, or one from another section, ends the fill and stays cached
            // for the caller.
            if (eyeLP.a) {
                proxy.cacheView(startAdapterPos, eye.view);
                break;
            }

            if (eyeLP.b() != state.firstPosition) {
                proxy.cacheView(startAdapterPos, eye.view);
                break;
            }

            // Views at or above bubble were already measured in the lookahead pass, so they are
            // decached rather than measured again before being added.
            if (!lookahead || startAdapterPos < bubble) {
                measureItem(eye, state);
            } else {
                proxy.decacheView(startAdapterPos);
            }

            startOffset = layoutItem(eye, startOffset,
                    LayoutManager.Direction.START,
                    state, proxy);
            addView(eye, startAdapterPos,
                    LayoutManager.Direction.START,
                    proxy);

            startAdapterPos--;
        }

        return startOffset;
    }

    /**
     * Stacks section views downward from startOffset until the offset reaches floor, the adapter
     * runs out or another section begins, and returns the new bottom edge.
     */
    @Override
    public int fillToEnd(int floor, int startOffset, int startAdapterPos, SectionData state, LayoutState proxy) {
        int after = proxy.getRecyclerState().getItemCount();

        while (startAdapterPos < after
                && startOffset < floor) {
            LayoutState.ItemView eye = proxy.getView(startAdapterPos);

            if (eye.getLayoutParams().b() != state.firstPosition) {
                proxy.cacheView(startAdapterPos, eye.view);
                break;
            }

            measureItem(eye, state);

            startOffset = layoutItem(eye, startOffset,
                    LayoutManager.Direction.END,
                    state, proxy);
            addView(eye, startAdapterPos,
                    LayoutManager.Direction.END,
                    proxy);

            startAdapterPos++;
        }

        return startOffset;
    }

    /**
     * Resumes downward filling below filler's decorated bottom, at the next adapter position.
     */
    @Override
    public int finishFillToEnd(int forecast, View filler, SectionData state, LayoutState proxy) {
        int adapterStart = layoutManager.getPosition(filler);
        int end = layoutManager.getDecoratedBottom(filler);
        return fillToEnd(forecast, end, adapterStart + 1, state, proxy);
    }

    /**
     * Resumes upward filling above filler's decorated top, at the previous adapter position.
     */
    @Override
    public int finishFillToStart(int floor, View filler, SectionData state, LayoutState proxy) {
        int adapterStart = layoutManager.getPosition(filler);
        int top = layoutManager.getDecoratedTop(filler);
        return fillToStart(floor, top, adapterStart - 1, state, proxy);
    }

    /**
     * Places the view horizontally at startX, chosen by layout direction, and vertically against
     * offset: END puts its top there and START its bottom. E.g. START with offset 500 and height
     * 80 gives top 420, which is returned.
     */
    public final int layoutItem(LayoutState.ItemView eye, int offset, LayoutManager.Direction direction,
                           SectionData state, LayoutState proxy) {

        final int height = layoutManager.getDecoratedMeasuredHeight(eye.view);
        final int width = layoutManager.getDecoratedMeasuredWidth(eye.view);

        // Left boundary for layout in this margined block.
        int startX =
                proxy.isLtr ? state.marginStart : state.marginEnd;

        // Will be using decorated, so we don't handle margins.
        int top, bottom;

        final int endX = startX + width;

        if (direction == LayoutManager.Direction.END) {
            top = offset;
            bottom = top + height;
        } else {
            bottom = offset;
            top = bottom - height;
        }

        final int right = endX;
        final int left = right - width;

        layoutManager.layoutDecorated(eye.view, left, top, right, bottom);

        // Actual bounds are returned so new offsets are correct.
        return direction == LayoutManager.Direction.END
                ? layoutManager.getDecoratedBottom(eye.view) : layoutManager.getDecoratedTop(eye.view);
    }

    /**
     * Measures with the section's total margin width as the used width and no used height.
     */
    public final void measureItem(LayoutState.ItemView eye, SectionData state) {
        int widthSpec = state.getTotalMarginWidth();
        layoutManager.measureChildWithMargins(eye.view,widthSpec,0);
    }
}
