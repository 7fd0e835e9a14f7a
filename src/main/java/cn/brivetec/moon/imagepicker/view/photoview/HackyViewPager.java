package cn.brivetec.moon.imagepicker.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose paging can be switched off, and which swallows the IllegalArgumentException
 * its intercept can throw.
 */
public class HackyViewPager extends ViewPager {

    public boolean locked;

    public HackyViewPager(Context context) {
        super(context);
        // A boolean field already defaults to false, so both constructors start unlocked.
        this.locked = false;
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the pager never intercepts a touch, so children keep every gesture.
        if (!this.locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // The exception is treated as "do not intercept" so the event still reaches the
                // child.
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !this.locked && super.onTouchEvent(ev);
    }

    /**
     * Switch viewpager scroll.
     *
     * @param locked <code>true</code> viewpager cannot be slide. <code>false</code>
     *               viewpager can be slide as return on.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Will return current viewpager state about scroll.
     *
     * @return <code>true</code> viewpager cannot be slide. <code>false</code>
     * viewpager can be slide as return on.
     */
    public boolean isLocked() {
        return this.locked;
    }

    /**
     * Toggle scroll state
     */
    public void toggleLock() {
        this.locked = !this.locked;
    }

}
