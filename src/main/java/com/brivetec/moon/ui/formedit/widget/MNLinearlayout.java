/*
 * Arranges views passed to addChild into horizontal rows of three, stacked in this vertical
 * layout. Each row gets its own LayoutTransition, whose appearing animation fades a new child in
 * from transparent and scales it from half size to full.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 可以显示动画的linearlayout
 */

public class MNLinearlayout extends LinearLayout {

    public Context context;

    public MNLinearlayout(Context context) {
        this(context,null);
    }

    public MNLinearlayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MNLinearlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    @SuppressLint("ObjectAnimatorBinding")
    private LayoutTransition getTransition() {
        LayoutTransition mTransition = new LayoutTransition();
        //动画
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                holder1, holder2, holder3);
        // Only the APPEARING animation is replaced; the other change types keep LayoutTransition's
        // default animators.
        mTransition.setAnimator(LayoutTransition.APPEARING, animator);
        return mTransition;
    }

    public void addChild(View view) {
        // Children must be added only through addChild, because the else branch casts the last
        // child to LinearLayout. A row is full when its count is a multiple of 3, so 7 calls give
        // rows of 3, 3 and 1.
        if(getChildCount()==0){
            LinearLayout linearlayout = new LinearLayout(context);
            linearlayout.setOrientation(LinearLayout.HORIZONTAL);
            linearlayout.setLayoutTransition(getTransition());
            linearlayout.addView(view);
            this.addView(linearlayout);
        }else{
            LinearLayout linearlayout = (LinearLayout)this.getChildAt(this.getChildCount() - 1);
            if(linearlayout.getChildCount() % 3 == 0){
                LinearLayout lll = new LinearLayout(context);
                lll.setOrientation(LinearLayout.HORIZONTAL);
                lll.setLayoutTransition(getTransition());
                lll.addView(view);
                this.addView(lll);
            }else{
                linearlayout.addView(view);
            }
        }
    }


}
