/*
 * Flips through child views on a timer as a ViewFlipper, with the flip interval read from XML
 * attributes at construction. initAttributes also stores the animation duration, text size, text
 * color and gravity in fields. The messages list is only stored and returned; this class builds no
 * child views from it.
 */
package cn.com.dranevex.car.ecology.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;

import cn.com.dranevex.car.ecology.R;

import java.util.ArrayList;
import java.util.List;

import com.brivetec.moon.sdk.base.util.DensityUtil;

/**
 * 轮播View
 *
 * @param <T>
 */
public class MarqueeView<T> extends ViewFlipper {

    /**
     * Milliseconds between flips; the attribute at index 4 overrides the 3000 default.
     */
    public int flipInterval = 3000;
    public int animDuration = 1000;
    public int textSize = 14;
    public int textColor = 0xff000000;
    public int gravity = 0;

    public List<T> messages = new ArrayList<>();


    public interface ItemClickListener {
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public final void initAttributes(Context context, AttributeSet attr, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        flipInterval = typedArray.getInteger(4, flipInterval);
        typedArray.hasValue(0);
        animDuration = typedArray.getInteger(0, animDuration);

        typedArray.getBoolean(5, false);
        if (typedArray.hasValue(7)) {
            // Only set when the attribute is present: the dimension is read in pixels and then
            // converted to sp through DensityUtil.
            textSize = (int) typedArray.getDimension(7, textSize);
            textSize = DensityUtil.px2sp(context, textSize);
        }
        textColor = typedArray.getColor(6, textColor);

        int resourceId = typedArray.getResourceId(2, 0);
        if (resourceId != 0) {
            ResourcesCompat.getFont(context, resourceId);
        }
        typedArray.getInt(3, 0);

        if (typedArray.hasValue(1)) {
            gravity = typedArray.getInt(1, gravity);
        }

        typedArray.recycle();
        // Only sets the interval on the flipper; flipping starts separately through ViewFlipper's
        // start mechanisms.
        setFlipInterval(flipInterval);
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {

    }

    public void setTypeface(Typeface tf) {

    }

    public int getPosition() {
        // Fails if the current child has no Integer tag; returns 0 when there is no current view.
        if (getCurrentView() == null) {
            return 0;
        }
        // Requires each child to carry an Integer tag, which is unboxed to give the position.
        return (int) getCurrentView().getTag();
    }

    public List<T> getMessages() {
        return messages;
    }


    public void setMessages(List<T> messages) {
        // Stores the caller's list reference without copying, so later changes the caller makes
        // show through getMessages.
        this.messages = messages;

    }
}
