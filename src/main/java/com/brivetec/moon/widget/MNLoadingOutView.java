/*
 * Draws a solid filled oval over the view's full bounds. The color comes from the
 * mnCircleBackgroundColor attribute, with a default when it is absent, and is stored in
 * circleBackgroundColor and copied into the paint. setBackGroundColor changes both values and
 * redraws.
 */
package com.brivetec.moon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class MNLoadingOutView extends View {

    @ColorInt
    public int circleBackgroundColor = Color.parseColor("#0000FF");

    public Paint paint;

    public MNLoadingOutView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public MNLoadingOutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }


    public MNLoadingOutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }


    /**
     * Called from each constructor. With null attrs the field keeps its default, and the paint is
     * built after the color is read so it uses the resolved value.
     */
    public final void initFromAttributes(Context context, AttributeSet attrs){
        if ( attrs != null ) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MNLoadingOutView);
            circleBackgroundColor = attributes
                    .getColor(R.styleable.MNLoadingOutView_mnCircleBackgroundColor, Color.parseColor("#0000FF"));
        }

        paint =new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(circleBackgroundColor);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
    }


    public int getBackGroundColor(){
        return circleBackgroundColor;
    }

    /**
     * A full 360-degree arc with useCenter over the whole bounds is a filled oval, so it is a
     * circle only when width equals height; 100×50 draws an ellipse.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画实心圆形背景
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), 0, 360, true, paint);
    }


    /**
     * The paint is updated so the next draw uses the new color, and invalidate schedules that
     * draw.
     */
    public void setBackGroundColor(int color){
        circleBackgroundColor = color;
        if ( paint != null ) {
            paint.setColor(circleBackgroundColor);
        }
        invalidate();
    }

}
