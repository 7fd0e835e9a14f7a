/*
 * Draws a solid horizontal or vertical line as a View, in a color that comes from XML attributes
 * or from setColor. The constructor reads color and orientation from the Divider styleable and
 * takes the line thickness from a dimension resource, falling back to half a dip. onMeasure sizes
 * the thin side to that thickness when it is wrap_content. onDraw fills the whole view with the
 * color unless a background has been set.
 */
package cn.com.dranevex.car.ecology.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import cn.com.dranevex.car.ecology.R;

import com.brivetec.moon.sdk.base.util.DensityUtil;

/**
 * 控制线
 *
 */
public class Divider extends View {
    public final Paint paint;
    public int color;
    public float strokeWidth;
    /**
     * 线条方向，1 为竖直，其他为水平
     */
    public int orientation = 0;

    public Divider(Context context) {
        this(context, null);
    }

    public Divider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Divider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Divider,
                defStyle, 0);

        // Layout editors run in edit mode, where a fixed light grey default replaces the app's
        // color resource.
        if (isInEditMode()) {
            color = a.getColor(0, Color.rgb(221, 221, 221));
        } else {
            color = a.getColor(0, getResources().getColor(R.color.car_fff5f5f5));
        }
        orientation = a.getInt(1, 0);

        a.recycle();

        // If the dimension lookup throws, 0.5 dip is converted to pixels through DensityUtil
        // instead.
        try {
            strokeWidth = context.getResources().getDimension(R.dimen.divider_stroke_width);
        } catch (Throwable e) {
            strokeWidth = DensityUtil.dip2px(0.5f);
        }

        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A background takes the place of the line. The paint color is reapplied on every draw, so
        // a value given to setColor shows on the next invalidate.
        if (getBackground() == null) {
            paint.setColor(color);
            if (orientation == 1) {
                // The rectangle covers the whole view, so the visible thickness comes from the
                // measured size and not from the paint's stroke width.
                canvas.drawRect(0, 0, getMeasuredWidth(), getHeight(), paint);
            } else {
                canvas.drawRect(0, 0, getWidth(), getMeasuredHeight(), paint);
            }
        }
    }

    /**
     * 设置线条颜色
     *
     * @param color
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
        invalidate();
    }

    /**
     * 设置线条方向
     *
     * @param orientation 1 为竖直，其他为水平
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        postInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == 1) {
            // Reads the layout params directly, so the view must already have layout params from
            // its parent before it is measured.
            int width = getLayoutParams().width;
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // For wrap_content the thin side is measured exactly at strokeWidth truncated to
                // int, so a 1.5 px stroke gives a 1 px line.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) strokeWidth, MeasureSpec.EXACTLY);
            } else {
                paint.setStrokeWidth(width);
            }
        } else {
            int height = getLayoutParams().height;
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) strokeWidth, MeasureSpec.EXACTLY);
            } else {
                paint.setStrokeWidth(height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
