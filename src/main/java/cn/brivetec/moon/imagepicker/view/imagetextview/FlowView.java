/*
 * Arranges visible children left to right and wraps them onto new rows when the next child's
 * margin box would overflow the width inside the horizontal padding. onMeasure measures each child
 * and adds up the rows to size the view itself. onLayout repeats the same wrapping against the
 * current width, records each row in the public row lists, and then places children row by row,
 * optionally centring or right-aligning each row. Children must carry MarginLayoutParams, which
 * the generateLayoutParams overrides supply.
 */
package cn.brivetec.moon.imagepicker.view.imagetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowView extends ViewGroup {

    /**
     * Parallel lists rebuilt on every onLayout: entry i of rows, rowHeights and rowWidths
     * describes the same row, with widths and heights taken over child margin boxes.
     */
    public List<List<View>> rows = new ArrayList<>();
    public List<Integer> rowHeights = new ArrayList<>();
    public List<Integer> rowWidths = new ArrayList<>();
    /**
     * Scratch row that onLayout fills while wrapping and later reuses for the row being placed.
     */
    public List<View> currentRow = new ArrayList<>();

    /**
     * Row alignment as onLayout's switch reads it: -1 keeps rows at the left padding, 0 centres
     * each row and 1 right-aligns it.
     */
    public int gravity = -1;

    public FlowView(Context context) {
        this(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These three overrides give every child MarginLayoutParams, because onMeasure and onLayout
     * cast child params to that type without a check.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Row data from the previous layout pass is discarded so the lists match the current
        // children.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();
        int width = getWidth();
        int height;
        int rowWidth = 0;
        int rowHeight = 0;

        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() != View.GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                // The wrap test compares the row width plus this child's margin box with the width
                // minus padding. For example, width 300 with padding 10 on each side, a row of 200
                // and a child of 90 plus 10 margins gives 300 > 280, so a new row starts.
                if (rowWidth + childWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                    //需要换行了
                    rowHeights.add(rowHeight);
                    rows.add(currentRow);
                    rowWidths.add(rowWidth);
                    rowWidth = 0;
                    rowHeight = lp.topMargin + height + lp.bottomMargin;
                    // A fresh list is needed because the old one is now stored in rows.
                    currentRow = new ArrayList<>();
                }
                rowWidth += childWidth + lp.leftMargin + lp.rightMargin;
                rowHeight = Math.max(rowHeight, height + lp.topMargin + lp.bottomMargin);
                currentRow.add(child);
            }

        }
        // The last row is closed after the loop; with no visible children this adds one empty row
        // of zero width and height.
        rowHeights.add(rowHeight);
        rowWidths.add(rowWidth);
        rows.add(currentRow);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            currentRow = rows.get(i);
            rowHeight = rowHeights.get(i);
            rowWidth = rowWidths.get(i);
            // 设置行的左间距
            if (gravity != -1) {
                switch (gravity) {
                    case 0:
                        // 中间
                        left = (width - rowWidth) / 2 + getPaddingLeft();
                        break;
                    case 1:
                        // 右侧
                        left = width - rowWidth + getPaddingLeft();
                        break;
                    default:
                        break;
                }
            } else {
                left = getPaddingLeft();
            }

            int rowSize = currentRow.size();
            for (int j = 0; j < rowSize; j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() != View.GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    int lc = left + lp.leftMargin;
                    int tc = top + lp.topMargin;
                    int rc = lc + child.getMeasuredWidth();
                    int bc = tc + child.getMeasuredHeight();
                    child.layout(lc, tc, rc, bc);
                    // Advancing by the full margin box keeps placement in step with the rowWidth
                    // summed in the first pass.
                    left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
            }
            // Each row's height is its tallest child's margin box, so rows do not overlap.
            top += rowHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widty = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heighty = MeasureSpec.getMode(heightMeasureSpec);
        int mWidth = 0;
        int mHeight = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A GONE last child still has to close the pending row, because continue skips the
                // closing step below.
                if (i == childCount - 1) {
                    mWidth = Math.max(rowWidth, mWidth);
                    mHeight += rowHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // For example, with 100 px available and child boxes 60, 50 and 30 wide, the 50 wraps
            // (110 > 100) and the 30 joins it. The rows are then 60 and 80 wide, so mWidth ends at
            // 80.
            if (rowWidth + childWidth > width - getPaddingLeft() - getPaddingRight()) {
                // 换行
                mWidth = Math.max(mWidth, rowWidth);
                rowWidth = childWidth;
                mHeight += rowHeight;
                rowHeight = childHeight;
            } else {
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }

            // Closing the final row adds its width and height, which the wrap branch only does for
            // earlier rows; with no children both totals stay 0.
            if (i == childCount - 1) {
                mWidth = Math.max(rowWidth, mWidth);
                mHeight += rowHeight;
            }

        }
        // Only an EXACTLY spec keeps the given size; otherwise the content totals plus padding are
        // reported.
        if (widty != MeasureSpec.EXACTLY) {
            width = mWidth + getPaddingLeft() + getPaddingRight();
        }

        if (heighty != MeasureSpec.EXACTLY) {
            height = mHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }
}
