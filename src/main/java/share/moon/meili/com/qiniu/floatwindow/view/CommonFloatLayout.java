/*
 * Lets a window-hosted layout be dragged across the screen and tells a short tap from a long
 * press, while wrapping a caller-supplied view in an inflated RelativeLayout. dispatchTouchEvent
 * sees each touch before the children do. A press records its time and its offset inside the view,
 * a move repositions the window, and a release classifies the press by how long it lasted.
 * setParams must supply the window's layout params before the first drag, because moves write
 * straight into them.
 */
package share.moon.meili.com.qiniu.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import share.moon.meili.com.moon_live_qiniu.R;

public class CommonFloatLayout extends LinearLayout {
    public Context mContext;
    public final WindowManager mWindowManager;
    public WindowManager.LayoutParams mWmParams;
    public RelativeLayout relate;
    public float mTouchStartX;
    public float mTouchStartY;
    public long startTime;
    public long endTime;
    /**
     * isclick is set on ACTION_UP and copied into isClick after every event, so isClick reflects
     * the last finished press.
     */
    public boolean isclick=false;
    public boolean isClick=true;

    public CommonFloatLayout(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public CommonFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_common_layout, this);
        relate = (RelativeLayout) findViewById(R.id.monk_relative_root);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();


        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startTime=System.currentTimeMillis();
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                final float xtx = event.getX();
                final float yty = event.getY();

                // Both axes must move more than 3 px from the press point before the window
                // follows, so a purely horizontal or vertical slide leaves it in place.
                // Subtracting the in-view offset keeps the grabbed spot under the finger: pressed
                // 20 px from the left edge with the finger at raw x 300, the window x becomes 280.
                if(Math.abs(mTouchStartX-xtx)>3&&Math.abs(mTouchStartY-yty)>3){
                    int moveX = (int) (x - mTouchStartX);
                    int moveY = (int) (y - mTouchStartY);
                    mWmParams.x =moveX;
                    mWmParams.y = moveY;
                    // -2 is the WRAP_CONTENT value, so the window keeps sizing to its content
                    // while it moves.
                    mWmParams.width=-2;
                    mWmParams.height=-2;
                    Log.e("mWmParams.x", mWmParams.x+"");
                    Log.e("mWmParams.y", mWmParams.y+"");
                    //以上为悬浮框移动代码，实现悬浮框的拖拽
                    mWindowManager.updateViewLayout(this, mWmParams);// 手指移动的时候更新小悬浮窗的位置
                    // Returning false stops this move from reaching the children.
                    return false;

                }
                break;

            case MotionEvent.ACTION_UP:
                endTime=System.currentTimeMillis();

                // A press of 100 ms or less counts as a click: down at 0 ms and up at 80 ms gives
                // true, and up at 150 ms gives false.
                if(endTime-startTime>100){
                    isclick=false;
                }else{
                    isclick=true;
                }
                break;

            default:
                break;

        }
        if(isclick){
            isClick=true;
        }else{
            isClick=false;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setParams(WindowManager.LayoutParams mWmParams) {
        this.mWmParams = mWmParams;
    }

    /**
     * Views are added wrap-content to the RelativeLayout found at monk_relative_root, not to this
     * LinearLayout directly.
     */
    public void setView(View view) {
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relate.addView(view, parentParams);
    }
}
