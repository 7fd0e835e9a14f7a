package cn.brivetec.moon.imagepicker.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.brivetec.moon.imagepicker.view.MNPickerView;

import unnamed.PhotoViewAttacher;

/**
 * The image of a preview page; the picker's image loader draws into it as into any picker cell,
 * and a tap on it goes to its OnViewTapListener.
 */
public class PhotoView extends MNPickerView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float touchX;
    private float touchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps where the last touch fell in this view's own coordinates, because a click carries
        // no position of its own.
        touchX = event.getX();
        touchY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    /** A tap on the picture goes to the listener with where it fell. */
    public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
        // Replaces any click listener set before; the position passed on is that of the latest
        // touch event seen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewTap(v, touchX, touchY);
            }
        });
    }
}
