/*
 * Stand-in for the over-scroll decor library's bounce effect (renamed vendor code; not served): a drag that goes on
 * past the list's start or end moves the list by a third of the distance, and on release it springs back.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public abstract class OrientationHelper implements View.OnTouchListener {
    private static final float DRAG_RATIO = 3f;

    public final ExpandableItem item;
    private float startPosition;
    private boolean dragging;

    public OrientationHelper(ExpandableItem item) {
        this.item = item;
        item.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        item.getView().setOnTouchListener(this);
    }

    public abstract float position(MotionEvent event);

    /** The View property that the drag moves: "translationX" or "translationY". */
    public abstract String property();

    public abstract void translate(View view, float offset);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = item.isLocked() || item.isExpanded();
                    startPosition = position(event);
                    return false;
                }
                float offset = (position(event) - startPosition) / DRAG_RATIO;
                boolean over = (offset > 0 && item.isLocked()) || (offset < 0 && item.isExpanded());
                translate(view, over ? offset : 0f);
                return over;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    ObjectAnimator.ofFloat(view, property(), 0f).setDuration(200).start();
                }
                return false;
            default:
                return false;
        }
    }
}
