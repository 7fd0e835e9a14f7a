package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 引导提示动画：show 把提示视图加到容器里，放在给出的区域旁边播放；stop 把提示视图移走。
 */
public abstract class HintAnimator {

    public View helpView;

    public abstract void show(HintArea area, ViewGroup viewContainer);

    public void stop() {
        // Does nothing when the view was never made or is already detached.
        if (helpView != null && helpView.getParent() instanceof ViewGroup) {
            ((ViewGroup) helpView.getParent()).removeView(helpView);
        }
    }
}
