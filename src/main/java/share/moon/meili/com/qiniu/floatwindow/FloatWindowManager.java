package share.moon.meili.com.qiniu.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import share.moon.meili.com.qiniu.floatwindow.view.FloatLayout;

/**
 * The live room as a window over the app's pages: a FloatLayout holding the RoomView, full screen at first; its
 * button shrinks it to a tile that can be dragged. hideLiving takes it away when the room is left.
 */
public class FloatWindowManager {
    public static FloatLayout mFloatLayout;

    /** Shows the room over the context's window and joins it with the room token. */
    public static void showLiving(Context context, String roomToken) {
        // Removes any earlier room window, so only one is up at a time.
        hideLiving();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        FloatLayout floatLayout = new FloatLayout(context);
        floatLayout.setParams(params);
        floatLayout.mWindowManager.addView(floatLayout, params);
        mFloatLayout = floatLayout;
        // The room is joined only after the layout is in the window.
        floatLayout.setRoomToken(roomToken);
    }

    public static void hideLiving() {
        FloatLayout floatLayout = mFloatLayout;
        mFloatLayout = null;
        // A null parent means the layout was never attached, so there is nothing to remove.
        if (floatLayout != null && floatLayout.getParent() != null) {
            floatLayout.mWindowManager.removeView(floatLayout);
        }
    }
}
