package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 引导层上的一个引导组件：show 把它的视图加到引导层的容器里，对准给出的区域；hide 把视图移走。
 */
public abstract class GuideComponent {

    public View guideView;

    public abstract void show(IntBounds bounds, ViewGroup container);

    public void hide() {
        // Does nothing when the view was never made or is already detached.
        if (guideView != null && guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
    }
}
