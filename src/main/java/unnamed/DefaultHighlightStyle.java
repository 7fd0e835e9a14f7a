package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A plain highlight: a light frame over the area, with no animation.
 */
public class DefaultHighlightStyle extends HintAnimator {

    @Override
    public void show(HintArea area, ViewGroup viewContainer) {
        // The frame view is made once and reused on later calls; HintAnimator.stop removes it
        // again.
        if (helpView == null) {
            helpView = new View(viewContainer.getContext());
            helpView.setBackgroundColor(0x33FFFFFF);
        }
        // Margins position the frame only when the container honours FrameLayout parameters.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(area.width, area.height);
        params.leftMargin = area.left;
        params.topMargin = area.top;
        viewContainer.addView(helpView, params);
    }
}
