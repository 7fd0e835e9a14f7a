package share.moon.meili.com.qiniu.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import share.moon.meili.com.qiniu.floatwindow.view.CommonFloatLayout;
import share.moon.meili.com.qiniu.ui.RoomLivingView;

/**
 * The "monk" window: a draggable CommonFloatLayout holding a RoomLivingView, which joins its room as it is made.
 */
public class FloatActionController {
    private static final FloatActionController INSTANCE = new FloatActionController();
    public CommonFloatLayout mFloatLayout;

    public static FloatActionController getInstance() {
        return INSTANCE;
    }

    public void startMonkServer(Context context, String roomToken) {
        // Removes any earlier window first, so at most one monk window is up.
        stopMonkServer(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // START|TOP makes the params' x and y offsets from the top-left, which dragging moves.
        params.gravity = Gravity.START | Gravity.TOP;
        CommonFloatLayout floatLayout = new CommonFloatLayout(context);
        floatLayout.setParams(params);
        floatLayout.setView(new RoomLivingView(context, roomToken));
        floatLayout.mWindowManager.addView(floatLayout, params);
        // Kept only after addView succeeds, so a failed add leaves no reference.
        mFloatLayout = floatLayout;
    }

    public void stopMonkServer(Context context) {
        CommonFloatLayout floatLayout = mFloatLayout;
        // Cleared before removal, so a repeat call finds nothing. A null parent means the layout
        // was never attached.
        mFloatLayout = null;
        if (floatLayout != null && floatLayout.getParent() != null) {
            floatLayout.mWindowManager.removeView(floatLayout);
        }
    }
}
