/*
 * Stand-in for the over-scroll decor library's horizontal bounce (renamed vendor code; not served).
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class HorizontalHelper extends OrientationHelper {
    public HorizontalHelper(ExpandableItem item) {
        super(item);
    }

    @Override
    public float position(MotionEvent event) {
        return event.getX();
    }

    @Override
    public String property() {
        return "translationX";
    }

    @Override
    public void translate(View view, float offset) {
        view.setTranslationX(offset);
    }
}
