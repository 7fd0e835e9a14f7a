/*
 * Shrinks the text size so the current text fits the view's width, never going above the size the
 * view started with. fitTextToWidth runs when the width changes and on every text change. It
 * measures candidate sizes with a private copy of the view's paint and searches between
 * minTextSize and maxTextSize.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.brivetec.moon.ui.formedit.R;

public class MNAutoTextView extends TextView {
    public float minTextSize, maxTextSize;
    public Paint paint;

    public MNAutoTextView(Context c) {
        super(c, null);
        paint = new Paint();
        // No attributes are read here, so minTextSize stays 0 and the search may go down to 0 px.
        maxTextSize = getTextSize();
    }

    public MNAutoTextView(Context c, AttributeSet attrs) {
        this(c, attrs, R.attr.autoScaleTextViewStyle);
    }

    public MNAutoTextView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        paint = new Paint();
        TypedArray a = c.obtainStyledAttributes(attrs,
                R.styleable.MNAutoTextView, defStyle, 0);
        // This is the lower bound in pixels, 10 px when the attribute is absent.
        minTextSize = a.getDimension(R.styleable.MNAutoTextView_mnTextSize, 10);
        a.recycle();
        maxTextSize = getTextSize();
    }

    /**
     * Re size the font so the specified text fits in the text box * assuming
     * the text box is the specified width.
     */
    public final void fitTextToWidth(String text, int availableWidth) {
        if (availableWidth <= 0 || (text == null) || (text.length() == 0)) {
            return;
        }
        availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();
        // Copying the view's paint keeps its typeface and style, so measurements match what is
        // drawn, and the view's own paint is not altered.
        paint.set(this.getPaint());

        // max size defaults to the initially specified text size
        paint.setTextSize(maxTextSize);

        if (paint.measureText(text) <= availableWidth) {
            // fits with initial size
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }

        // This is a binary search: lo is the largest size measured to fit and hi the smallest that
        // did not, and it stops once they are within 0.5 px. If nothing fits, lo stays at
        // minTextSize and the text can still overflow.
        float lo = minTextSize, hi = maxTextSize;
        while (hi - lo > 0.5f) {
            float mid = (lo + hi) / 2;
            paint.setTextSize(mid);
            if (paint.measureText(text) < availableWidth) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        // The sizes come from getTextSize and are in pixels, so the unit is set to px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
                                 int after) {
        // getWidth() is 0 before the first layout, so early calls, including those made during
        // TextView construction, return at once. onSizeChanged fits the text later.
        fitTextToWidth(text.toString(), getWidth());
    }
}
