/*
 * Lays out children in a grid with a fixed number of columns. onMeasure sizes each child without
 * constraints and reserves one band of child height plus verticalSpacing per row. onLayout places
 * the children in equal-width columns separated by horizontalSpacing.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签展示的view
 * <p>
 */

public class MNLableGridView extends ViewGroup {

    public int columns = 3;
    public int horizontalSpacing = 48;
    public int verticalSpacing = 60;

    public MNLableGridView(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // With width 600, 3 columns and spacing 48: (600 - 96) / 3 = 168 per column, leaving 48
        // between neighbouring columns.
        int columnWidth = (getMeasuredWidth() - (columns * horizontalSpacing - horizontalSpacing))/columns;
        int columnHeight = 0;
        // Children are laid out in this view's own coordinates, so the origin is 0, 0.
        r = r - l;
        l = 0;
        t = 0;
        int x = l;
        int y = t;
        int row = 0;
        //循环设置每个控件的位置
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            columnHeight = view.getMeasuredHeight();
            y = t + (columnHeight + verticalSpacing) * row + columnHeight + verticalSpacing;
            if (i % columns == 0) {
                x = x + columnWidth;
            } else {
                x = x + horizontalSpacing + columnWidth;
            }
            // Wrapping depends on the right edge. With the numbers above, x runs 168, 384, 600;
            // the next would be 816, which exceeds 600, so the fourth child starts a new row at x
            // 168. Each child sits in a band with half of verticalSpacing above and half below.
            if (x > r) {
                x = l + columnWidth;
                row++;
                y = t + (columnHeight + verticalSpacing) * row + columnHeight + verticalSpacing;
            }
            view.layout(x - columnWidth, y - columnHeight - verticalSpacing / 2, x, y - verticalSpacing / 2);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec); //控件的宽度

        int count = getChildCount();
        //整个view的高度
        int height = 0;
        //设置总view的宽和高
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            //先测量出每个view的宽和高
            view.measure(0, 0);
        }
        if (count > 0) {
            View view = getChildAt(0);
            height = view.getMeasuredHeight();
        }
        // The row count rounds up, so 7 children in 3 columns need 3 rows. Every row uses the
        // first child's height, and heightMeasureSpec is not consulted.
        int rows = (int)Math.ceil((double)count/(double)columns);

        height = height * rows + verticalSpacing * rows;

        setMeasuredDimension(width, height);
    }

    public void setRows(int rows) {
        this.columns = rows;
    }

    public void setViewMargin(int viewMargin) {
        this.horizontalSpacing = viewMargin;
    }


}
