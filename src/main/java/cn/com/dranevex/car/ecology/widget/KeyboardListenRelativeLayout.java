/*
 * Infers whether the soft keyboard is up from how this layout's bottom edge moves. The first
 * changed layout records its bottom as maxBottom and fires onFirstLayout. Later layouts keep the
 * largest bottom seen, report the keyboard as shown while the bottom sits above that maximum, and
 * report it as hidden when the bottom returns to it. Size changes after the first layout are
 * passed to the listener as well.
 */
package cn.com.dranevex.car.ecology.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardListenRelativeLayout extends RelativeLayout {

    public boolean initialized = false;
    public boolean keyboardShown = false;
    public int maxBottom;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            if (!initialized) {
                initialized = true;
                maxBottom = bottom;
                if (listener != null) {
                    listener.onFirstLayout();
                }
            } else {
                // maxBottom only grows, so a later, taller layout becomes the new reference for
                // the hidden state.
                maxBottom = maxBottom < bottom ? bottom : maxBottom;
            }


            // Runs on every changed layout while the bottom is short of the maximum, so
            // onKeyboardShown can fire more than once. With a maximum of 1200, bottoms of 700 and
            // then 650 fire it twice.
            if (initialized && maxBottom > bottom) {
                keyboardShown = true;
                if (listener != null) {
                    listener.onKeyboardShown();
                }
            }

            // onKeyboardHidden fires only on a shown-to-hidden change, because keyboardShown must
            // already be true.
            if (initialized && keyboardShown && maxBottom == bottom) {
                keyboardShown = false;
                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            }
            super.onLayout(changed, left, top, right, bottom);
        } else {
            super.onLayout(false, left, top, right, bottom);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size changes that happen before the first changed layout are not passed on.
        if (initialized && listener != null) {
            listener.onKeyboardSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface KeyboardStateListener {

        void onKeyboardSizeChanged(int w, int h, int oldw, int oldh);

        void onFirstLayout();

        void onKeyboardShown();

        void onKeyboardHidden();

    }

    public KeyboardStateListener listener;

    public void setOnKeyboardStateChangedListener(KeyboardStateListener l) {
        this.listener = l;
    }

}
