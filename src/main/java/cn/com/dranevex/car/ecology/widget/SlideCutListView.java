/*
 * Lets a row of a ListView be dragged sideways and flung off screen, then reports the removal.
 * dispatchTouchEvent records the pressed row and decides, from velocity or horizontal drag
 * distance, whether a swipe has begun. onTouchEvent then scrolls that row's content with the
 * finger and, on release, flings the row out or settles it. computeScroll advances the Scroller
 * animation; when it ends it resets the row and calls the RemoveListener with the direction and
 * position, so setRemoveListener must be called before any swipe completes.
 */
package cn.com.dranevex.car.ecology.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Scroller;

public class SlideCutListView extends ListView {

    public interface RemoveListener {
        void onRemove(RemoveDirection direction, int position);
    }

    public enum RemoveDirection {
        RIGHT,
        LEFT
    }

    /**
     * 屏幕的宽度
     */
    public int screenWidth;
    /**
     * 判断是否是向左还是向右滑动的对象
     */
    public VelocityTracker velocityTracker;
    /**
     * 滑动删除布局的监听函数
     */
    public RemoveListener removeListener;
    /**
     * 控制滑动删除的方向
     */
    public RemoveDirection removeDirection;
    /**
     * 控制滑动惯性距离
     */
    public Scroller scroller;

    public int downY;
    public int downX;

    /**
     * 用于记录滑动View
     */
    public View swipingView;
    /**
     * 在滑动是记录Item的位置
     */
    public int touchedPosition;
    /**
     * 是否为滑动删除的状态
     */
    public boolean swiping = false;

    public int touchSlop;

    public SlideCutListView(Context context) {
        this(context, null);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Display width in pixels. It is the distance a row travels to leave the screen and the
        // basis of the one-third settle threshold.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                recordVelocity(event);
                // While a fling animation is still running, a new press does not retarget
                // swipingView or touchedPosition.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(event);
                }

                downX = (int) event.getX();
                downY = (int) event.getY();
                // pointToPosition gives an adapter position. Subtracting the first visible
                // position below turns it into a child index, so position 12 with first visible 10
                // is child 2.
                touchedPosition = pointToPosition(downX, downY);

                if (touchedPosition == INVALID_POSITION) {
                    return super.dispatchTouchEvent(event);
                }

                swipingView = getChildAt(touchedPosition - getFirstVisiblePosition());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A swipe starts on a horizontal speed over 600 px per second, or on a sideways
                // drag past touchSlop that stays within touchSlop vertically. && binds tighter
                // than ||, so the two distance checks form one case.
                if (Math.abs(getScrollVelocity()) > 600
                        || Math.abs(event.getX() - downX) > touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    swiping = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The tracker is released only after the list has handled the up event, because
                // onTouchEvent still reads velocity from it there.
                boolean handled = super.dispatchTouchEvent(event);
                releaseVelocityTracker();
                return handled;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swiping && touchedPosition != INVALID_POSITION) {
            recordVelocity(event);
            int x;
            int deltaX;
            int velocityX;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getX();
                    // downX moves to the current x, so each move scrolls by the distance since the
                    // last event. Dragging left gives a positive delta, which scrolls the content
                    // left.
                    deltaX = downX - x;
                    downX = x;
                    swipingView.scrollBy(deltaX, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    velocityX = getScrollVelocity();
                    // Positive velocity means the finger moved right, so a fast rightward fling
                    // slides the row out to the right.
                    if (velocityX > 600) {
                        slideOutRight();
                    } else if (velocityX < -600) {
                        slideOutLeft();
                    } else {
                        settleSwipe();
                    }
                    releaseVelocityTracker();
                    swiping = false;
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 通过velocity属性来获取更改坐标量
     */

    private int getScrollVelocity() {
        // Units of 1000 give pixels per second, matching the 600 thresholds.
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    /**
     * 当前的Track是否为空，如果是空就会实例化新的对象
     */
    public final void recordVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 通过计算值来进行滑动或收回滑动
     */
    public final void settleSwipe() {
        // On a 1080 px screen, a scrollX of 360 or more slides out left, -360 or less slides out
        // right, and anything between snaps back to 0.
        if (swipingView.getScrollX() >= screenWidth / 3) {
            slideOutLeft();
        } else if (swipingView.getScrollX() <= -screenWidth / 3) {
            slideOutRight();
        } else {
            swipingView.scrollTo(0, 0);
        }
    }

    /**
     * 让内容一直滚动到消失
     */
    public final void slideOutLeft() {
        removeDirection = RemoveDirection.LEFT;
        // Scrolls from the current offset to +screenWidth. From scrollX 400 on a 1080 px screen,
        // deltaX is 680 and the animation lasts 680 ms.
        int deltaX = screenWidth - swipingView.getScrollX();
        scroller.startScroll(swipingView.getScrollX(), 0, deltaX, 0, Math.abs(deltaX));
        postInvalidate();
    }

    /**
     * 回调来解决是否为空的情况
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The row's content follows the scroller, and postInvalidate keeps computeScroll being
            // called until the animation finishes.
            swipingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (removeListener == null) {
                    throw new NullPointerException("RemoveListener is null, we should called setRemoveListener()");
                }
                // The row is reset to offset 0 before the listener runs, so the view is back in
                // place when the item is removed or rebound.
                swipingView.scrollTo(0, 0);
                removeListener.onRemove(removeDirection, touchedPosition);
            }
        }
    }

    /**
     * 让内容一直滚动到消失
     */
    public final void slideOutRight() {
        removeDirection = RemoveDirection.RIGHT;
        // The target is -screenWidth. From scrollX -200 on a 1080 px screen, deltaX is 880, so the
        // content moves by -880 over 880 ms.
        int deltaX = screenWidth + swipingView.getScrollX();
        scroller.startScroll(swipingView.getScrollX(), 0, -deltaX, 0, Math.abs(deltaX));
        postInvalidate();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public final void releaseVelocityTracker() {
        if (velocityTracker != null) {
            // A recycled tracker must not be reused. Nulling it makes recordVelocity obtain a
            // fresh one on the next event.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

}
