/*
 * Arranges children in a grid with a fixed number of columns, where every cell has the same size.
 * onMeasure works out the cell width from the available width, the column count and the horizontal
 * gap, and stores it with the cell height in itemWidth and itemHeight. onLayout reads those
 * fields, so the grid is placed correctly only after a measure pass. Children that are added fade
 * and scale in through the layout transition set in the constructor.
 */
package com.brivetec.moon.ui.formedit.image;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivetec.moon.ui.formedit.R;

import com.brivetec.moon.sdk.base.util.DensityUtil;

public class MNGridImageViewGroup extends ViewGroup {
    public Context context;
    /**
     * These are the gaps in pixels between rows and between columns. The constructor replaces the
     * 0 with the styled attribute, which defaults to 5 px.
     */
    public int verticalSpace = 0;
    public int horizontalSpace = 0;
    /**
     * This must be positive, because onMeasure and onLayout divide by it.
     */
    public int columnNum = 3;
    /**
     * onMeasure writes the cell size and onLayout reads it. It stays 0 until a measure pass runs
     * with at least one child.
     */
    public int itemWidth = 0;
    public int itemHeight = 0;

    public MNGridImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutTransition(getTransition());
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridImageViewGroup);
        if (ta != null) {
            verticalSpace = ta.getDimensionPixelSize(R.styleable.GridImageViewGroup_childVerticalSpace, 5);
            horizontalSpace = ta.getDimensionPixelSize(R.styleable.GridImageViewGroup_childHorizontalSpace, 5);
            columnNum = ta.getInt(R.styleable.GridImageViewGroup_columnNum, 3);
            ta.recycle();
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private LayoutTransition getTransition() {
        LayoutTransition mTransitioner = new LayoutTransition();
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f); //alpha动画
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f); //scaleX动画
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f); //scaleY动画
        // The animator names this view as its target, and LayoutTransition applies a copy of it to
        // each appearing child.
        Animator animAdd = ObjectAnimator.ofPropertyValuesHolder(this, pvhAlpha, pvhScaleX, pvhScaleY);
        mTransitioner.setAnimator(LayoutTransition.APPEARING, animAdd);
        return mTransitioner;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int k = 0; k < childCount; k++) {
            View childView = getChildAt(k);

            // Children fill rows from left to right. With 3 columns, child 4 sits in column 1 of
            // row 1, at left = itemWidth + horizontalSpace. Positions start at 0,0 and ignore
            // padding.
            int i = k % columnNum;
            int j = k / columnNum;

            int left = i * (itemWidth + horizontalSpace);
            int top = j * (itemHeight + verticalSpace);
            int right = left + itemWidth;
            int bottom = top + itemHeight;
            childView.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int tempWidth = 0;
        int tempHeight = 0;
        int childCount = getChildCount();
        if (childCount > 0) {
            // For a width of 300, 3 columns and a 5 px gap, itemWidth is (300 - 2 * 5) / 3 = 96.
            // Each cell is then made 35 dp taller than it is wide.
            itemWidth = (measuredWidth - (columnNum - 1) * horizontalSpace) / columnNum;
            itemHeight = itemWidth + DensityUtil.dpToPx(context, 35.0F);
            if (childCount < columnNum) {
                tempWidth = childCount * (itemHeight + verticalSpace);
            } else {
                tempWidth = measuredWidth;
            }

            // The row count rounds up: 7 children in 3 columns give 2 + 1 = 3 rows, so the height
            // is 3 cells plus 2 vertical gaps.
            int rc = childCount / columnNum;
            int ro = childCount % columnNum == 0 ? 0 : 1;
            int rowCount = rc + ro;
            int horizontalSpaceNum = rowCount > 0 ? rowCount - 1 : 0;
            tempHeight = rowCount * itemHeight + horizontalSpaceNum * verticalSpace;

            for (int j = 0; j < childCount; j++) {
                View child = getChildAt(j);
                // Each child is measured to exactly the cell size.
                child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            }

            // With no children, the size that super.onMeasure set stays in place, and the cell
            // size keeps its previous value.
            setMeasuredDimension(tempWidth, tempHeight);
        }
    }
}
