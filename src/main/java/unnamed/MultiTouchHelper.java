/*
 * Tracks which pointer drives a gesture, so coordinates follow one finger while others come and
 * go, then lets BasicGestureDetector handle the event. onTouchEvent updates the active pointer id
 * and converts it to an index for the current event, and the getActive methods read coordinates at
 * that index.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Touch handler with multi-touch support.
 */
@TargetApi(5)
public class MultiTouchHelper extends BasicGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    public int activePointerId = -1;
    public int activePointerIndex = 0;

    public MultiTouchHelper(Context context) {
        super(context);
    }

    @Override
    public float getActiveX(MotionEvent event) {
        // If the stored index is not valid for this event the call throws and event.getX() is used
        // instead.
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
        }
        return event.getX();
    }

    @Override
    public float getActiveY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
        }
        return event.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int index = PointerUtils.getPointerIndex(action);
                final int pointerId = ev.getPointerId(index);
                if (pointerId == activePointerId) {
                    // The active pointer went up; hand over to the other one.
                    final int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    // Resetting the last touch point to the new pointer keeps the next move from
                    // seeing a jump between fingers.
                    lastTouchX = ev.getX(newIndex);
                    lastTouchY = ev.getY(newIndex);
                }
                break;
        }

        // With no active pointer the lookup uses id 0; findPointerIndex returns -1 if the id is
        // absent.
        activePointerIndex = ev.findPointerIndex(
                activePointerId != INVALID_POINTER_ID ? activePointerId : 0);

        return super.onTouchEvent(ev);
    }
}
