/*
 * Stand-in for the over-scroll decor library's vertical bounce (renamed vendor code; not served).
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class VerticalHelper extends OrientationHelper {
    public VerticalHelper(ExpandableItem item) {
        super(item);
    }

    @Override
    public float position(MotionEvent event) {
        return event.getY();
    }

    @Override
    public String property() {
        return "translationY";
    }

    @Override
    public void translate(View view, float offset) {
        view.setTranslationY(offset);
    }
}
