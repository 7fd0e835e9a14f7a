/*
 * Stand-in for the photo view's pointer helper (renamed vendor code; not served): the pointer index an action
 * carries.
 */
package unnamed;

import android.view.MotionEvent;

public final class PointerUtils {
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
