/*
 * Places children in rows from left to right, starting a new row when the next child, with its
 * margins, would go past the width inside the padding. onMeasure walks the children once to sum
 * the row heights and find the widest row. onLayout walks them again to group them into lines with
 * their heights and widths, then positions each row by gravity. Both passes overwrite every
 * visible child's margins with 5 px on each side, and the casts to MarginLayoutParams rely on the
 * generateLayoutParams overrides.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MNFlowView extends ViewGroup {

    /**
     * These lists are cleared and rebuilt on every layout pass, so they only reflect the most
     * recent layout.
     */
    public List<List<View>> lines = new ArrayList<>();// 行的集合
    public List<Integer> lineHeights = new ArrayList<>();// 行高的集合
    public List<Integer> lineWidths = new ArrayList<>();// 行宽的集合
    public List<View> currentLine = new ArrayList<>();//当前行

    /**
     * Only -1, 0 and 1 set where a row starts. This field is not read from attributes.
     */
    public int gravity = -1;// 对齐方式：-1：左对齐 0：居中对齐 1：右对齐

    public MNFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNFlowView(Context context) {
        this(context, null);
    }

    public MNFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        int width = getWidth();
        int lineHeight = 0;
        int lineWidth = 0;
        int cCount = getChildCount();
        // 遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            // Margins from XML are replaced, so a child 100 px wide takes up 110 px of the row.
            lp.setMargins(5, 5, 5, 5);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // 如果已经需要换行
            if (cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width
                    - getPaddingLeft() - getPaddingRight()) {
                // 记录这一行所有的View以及最大高度
                lineHeights.add(lineHeight);
                // 将当前行的childView保存，然后开启新的ArrayList保存下一行的childView
                lines.add(currentLine);
                // A child wider than the inner width, arriving on an empty row, first closes an
                // empty row with width and height 0, which adds no height.
                lineWidths.add(lineWidth);
                lineWidth = 0;// 重置行宽
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                // A new list is created instead of clearing the old one, because the old one is
                // now stored in lines.
                currentLine = new ArrayList<>();
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLine.add(child);
        }
        // 处理最后一行
        lineHeights.add(lineHeight);
        // The final row is stored even when it has no visible children, so lines always holds at
        // least one entry.
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        // 设置子View的位置
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // 行数
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            // 当前行的所有的View
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            switch (gravity) {
                case 0:// 居中对齐
                    // Centring example: a width of 300, a row width of 200 and a left padding of
                    // 10 give left = 50 + 10 = 60.
                    left=(width - lineWidth)/2+getPaddingLeft();
                    break;
                case -1:// 左对齐
                    left = getPaddingLeft();
                    break;
                case 1:// 右对齐
                    // Right alignment subtracts the row width and right padding from the full width,
                    // so the row ends at the right padding.
                    left = width-lineWidth-getPaddingRight();
                    break;
                default:
                    break;
            }
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                // Each child sits inside its own margins. left then advances by the child's width
                // plus both margins, matching how the row width was summed.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                // travel child layout
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            // Rows stack by the height of their tallest child including margins, with no further
            // gap.
            top += lineHeight;
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;// 自己测量的宽度
        int height = 0;// 自己测量的高度

        int lineWidth = 0;// 每一行的宽度
        int lineHeight = 0;// 每一行的高度

        int cCount = getChildCount();
        // 遍历子View，每遍历一个View，记录最大的宽度，以及总高度
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // 当是最后一个View的时候
                if (i == cCount - 1) {
                    // A gone last child still has to close the open row; otherwise that row's
                    // height would be lost.
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            // measureChild subtracts only padding from the parent's specs, not margins, and the
            // margins are set after this call.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            lp.setMargins(5, 5, 5, 5);
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            // 如果进行下一次循环：会是否换行
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft()
                    - getPaddingRight()) {
                width = Math.max(width, lineWidth);// 取最大值
                lineWidth = childWidth;// 重新开启新的行
                height += lineHeight;// 叠加行高
                lineHeight = childHeight;// 开启记录下一行的高度
            } else {// 不换行情况
                lineWidth += childWidth;// 叠加行宽
                lineHeight = Math.max(lineHeight, childHeight);// 得到最大行高
            }
            // 处理最后一个子View
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        // In EXACTLY mode the parent's size wins; in any other mode, the content size plus padding
        // is reported.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth
                        : width + getPaddingLeft() + getPaddingRight(),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight
                        : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // These overrides make every child carry MarginLayoutParams, which onMeasure and onLayout
        // cast to.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(
            LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
