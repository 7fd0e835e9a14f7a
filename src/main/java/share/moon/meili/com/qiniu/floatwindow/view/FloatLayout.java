/*
 * Hosts a RoomView in a window and switches that window between full screen and a small draggable
 * tile. canBig records the state: false means full size and focusable, and true means the 75 by
 * 133 dp tile that cannot take focus. While the window is full size, touches go to the children.
 * Once it is small, onInterceptTouchEvent routes touches to onTouchEvent, where a drag moves the
 * tile and a tap grows it again. A back key press while full size shrinks the window. setParams
 * must supply the window's layout params before any drag or resize, since every change writes into
 * them and calls updateViewLayout.
 */
package share.moon.meili.com.qiniu.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import share.moon.meili.com.moon_live_qiniu.R;
import com.brivetec.moon.sdk.base.util.DensityUtil;
import share.moon.meili.com.qiniu.ui.RoomView;

public class FloatLayout extends LinearLayout {
    public Context mContext;
    public WindowManager mWindowManager;
    public WindowManager.LayoutParams mWmParams;
    public float mTouchStartX;
    public float mTouchStartY;
    public boolean isclick = false;
    public boolean isMove = true;
    public boolean canBig = false;
    public RoomView mRoomView;
    public boolean isInterceptTouchEvent = false;
    public RelativeLayout relate;
    /**
     * Distance in pixels, from ViewConfiguration, that a finger must travel on either axis before
     * a touch is treated as a drag.
     */
    public long touchSlop;

    public FloatLayout(Context context) {
        this(context, null);
        this.mContext = context;

    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInitParams(context);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInitParams(context);
    }

    private void setInitParams(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_littlemonk_layout, this);
        mRoomView = (RoomView) findViewById(R.id.mRoomView);
        // RoomView receives a reference back to this layout.
        mRoomView.setParentsView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        Log.e("dispatchKeyEvent", "dispatchKeyEvent = " + event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only while the window is full size; when it is already small, the
            // key falls through to the default handling.
            if (!canBig) {
                shrinkView();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True only while the window is small, so a full-size window lets RoomView handle its own
        // touches.
        return isInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                isMove = false;
                isclick = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float xtx = event.getX();
                final float yty = event.getY();
                // Either axis past the slop starts a drag, and isMove then blocks the tap on
                // release. The new window position is the raw finger point minus the finger's
                // offset inside the view.
                if (Math.abs(mTouchStartX - xtx) > touchSlop || Math.abs(mTouchStartY - yty) > touchSlop) {
                    int moveX = (int) (x - mTouchStartX);
                    int moveY = (int) (y - mTouchStartY);
                    mWmParams.x = moveX;
                    mWmParams.y = moveY;
                    mWindowManager.updateViewLayout(this, mWmParams);// 手指移动的时候更新小悬浮窗的位置
                    isMove = true;
                    return false;

                }
                break;

            case MotionEvent.ACTION_UP:
                if (isMove) {
                    isclick = false;
                } else {
                    isclick = true;
                }
                break;
        }
        // isclick is cleared on every press and set only on a release without a drag, so the
        // toggle runs once per tap.
        if (isclick) {
            onScaleView();
        }
        return true;
    }

    public void onScaleView() {
        if (canBig) {
            // Clearing the flags makes the full-size window focusable, so it can receive the back
            // key through dispatchKeyEvent.
            mWmParams.flags = 0;
             requestFocus();
            mWmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mWmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            canBig = false;
            isInterceptTouchEvent = false;
            Log.e("onclick", "MATCH_PARENT");
        } else {
            mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
             clearFocus();
            mWmParams.width = DensityUtil.dip2px(mContext, 75);
            mWmParams.height = DensityUtil.dip2px(mContext, 133);
            canBig = true;
            isInterceptTouchEvent = true;
            Log.e("onclick", "150");
        }

        mWindowManager.updateViewLayout(this, mWmParams);
    }

    public void setParams(WindowManager.LayoutParams mWmParams) {
        this.mWmParams = mWmParams;
    }

    public void setRoomToken(String roomToken) {
        mRoomView.setRoomToken(roomToken);
    }

    /**
     * 缩小窗口
     */
    public void shrinkView() {
        if (canBig) {
        } else {//缩小回去
            // The check on getParent skips the resize when the view has no parent, so
            // updateViewLayout is only called while it is attached.
            if (getParent() != null) {
                mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                clearFocus();
                mWmParams.width = DensityUtil.dip2px(mContext, 75);
                mWmParams.height = DensityUtil.dip2px(mContext, 133);
                mWindowManager.updateViewLayout(this, mWmParams);
                canBig = true;
                isInterceptTouchEvent = true;
            }

        }

    }
}
