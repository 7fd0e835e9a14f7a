/*
 * Compound view holding two buttons in a colored container. The constructor reads the background
 * color, the two labels and the left button's visibility from XML attributes, then inflates the
 * layout and applies them. By default, each click goes through a handler field that calls an
 * optional left or right callback and then reports the click to Sensors Data analytics. Setters
 * adjust either button after construction.
 */
package cn.com.dranevex.car.ecology.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.dranevex.car.ecology.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StatusDoubleButton extends FrameLayout {

    public LinearLayout container;
    public Button leftButton;
    public Button rightButton;

    public String leftText;
    public String rightText;
    public int backgroundColor;
    public boolean leftVisible;


    public StatusDoubleButton(@NonNull Context context) {
        this(context, null);
    }

    public StatusDoubleButton(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices within the CommonDoubleButton styleable
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonDoubleButton);
        // An unset color attribute falls back to white.
        backgroundColor = array.getColor(0, Color.parseColor("#ffffff"));
        leftText = array.getString(2);
        // The left button stays hidden unless this attribute is true, while the right button
        // always starts visible.
        leftVisible = array.getBoolean(3, false);
        rightText = array.getString(4);
        array.getBoolean(1, true);
        array.recycle();

        // The click handler fields are set by their initializers before this constructor body
        // runs, so initViews attaches non-null handlers.
        initViews();
    }

    /**
     * With a null parent, the layout params on the inflated root are not applied, and addView
     * gives the root this FrameLayout's default params. Every accessor below dereferences the
     * button and container fields, which stay null until this method runs.
     */
    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_status_double_button, null);
        container = view.findViewById(R.id.container);
        container.setBackgroundColor(backgroundColor);
        leftButton = view.findViewById(R.id.left_button);
        // A null or empty label attribute falls back to the built-in Chinese default label. The
        // right button below follows the same rule.
        leftButton.setText(TextUtils.isEmpty(leftText) ? "返回首页" : leftText);
        leftButton.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        leftButton.setOnClickListener(leftClickHandler);
        rightButton = view.findViewById(R.id.right_button);
        rightButton.setText(TextUtils.isEmpty(rightText) ? "继续办单" : rightText);
        rightButton.setOnClickListener(rightClickHandler);
        addView(view);
    }

    public boolean getLeftButtonIsEnabled (){
        return leftButton.isEnabled();
    }
    public boolean getRightButtonIsEnabled (){
        return rightButton.isEnabled();
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }
    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }
    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }


    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }
    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }


    public void setLeftButtonBackgroud(@ColorInt int color) {
        leftButton.setBackgroundColor(color);
    }
    public void setRightButtonBackgroud(@ColorInt int color) {
        rightButton.setBackgroundColor(color);
    }

    public void setLeftButtonClickabled(boolean clickable) {
        leftButton.setClickable(clickable);
    }
    public void setRightButtonClickabled(boolean clickable) {
        rightButton.setClickable(clickable);
    }

    /**
     * This replaces leftClickHandler, so leftListener and the analytics call no longer run for
     * this button. The right-hand variant does the same.
     */
    public void setOnLeftClickListener(OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
    }
    public void setOnRightClickListener(OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
    }

    public void setBackgroupColor(@ColorInt int color) {
        container.setBackgroundColor(color);
    }

    /**
     * 左右按钮统一点击事件      有自定义需求可用上面的两个监听
     */
    public LeftButtonListener leftListener;
    public RightButtonListener rightListener;
    public interface LeftButtonListener {
        void onClick(View view);
    }
    public interface RightButtonListener {
        void onClick(View view);
    }
    /**
     * The callback runs before the tracking call. If the callback throws, the click is not
     * tracked.
     */
    public OnClickListener leftClickHandler = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (leftListener != null) {
                leftListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    public OnClickListener rightClickHandler = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (rightListener != null) {
                rightListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Both overloads take a single-method interface with the same signature, so passing a bare
     * lambda is ambiguous at compile time. Callers must cast it or use an anonymous class. Setting
     * one side leaves the other side's callback unchanged.
     */
    public void setCommonButtonListener(LeftButtonListener listener) {
        leftListener = listener;
    }
    public void setCommonButtonListener(RightButtonListener listener) {
        rightListener = listener;
    }
}
