/*
 * Stand-in for the photo view's basic (single-touch) gesture detector (renamed vendor code; not served): it
 * keeps the last touch position of the active pointer.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class BasicGestureDetector {
    public float lastTouchX;
    public float lastTouchY;

    public BasicGestureDetector(Context context) {
    }

    public float getActiveX(MotionEvent event) {
        return event.getX();
    }

    public float getActiveY(MotionEvent event) {
        return event.getY();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            lastTouchX = getActiveX(event);
            lastTouchY = getActiveY(event);
        }
        return true;
    }
}
