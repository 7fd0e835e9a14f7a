package cn.brivetec.moon.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One picker cell: the image, a shade with a hint text over it (upload progress and the like),
 * and a corner badge that shows the cell's state (selected, or removable) and, while the cell can
 * be operated, reports a tap to the OnOperateListener.
 */
public class MNPickerView extends RelativeLayout {

    public interface OnOperateListener {
        void OnStatusListener();
    }

    private final ImageView imageView;
    private final TextView hintView;
    private final TextView badgeView;
    private OnOperateListener onOperateListener;
    private boolean cancel;
    private boolean hasCancel;
    private boolean hasConfirm;
    private boolean canOperate;

    public MNPickerView(Context context) {
        this(context, null);
    }

    public MNPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#F1F1F2"));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(Color.WHITE);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badgeView = new TextView(context);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextColor(Color.WHITE);
        int size = (int) (22 * context.getResources().getDisplayMetrics().density);
        LayoutParams badgeParams = new LayoutParams(size, size);
        badgeParams.addRule(ALIGN_PARENT_TOP);
        badgeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(badgeView, badgeParams);
        badgeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canOperate && onOperateListener != null) {
                    onOperateListener.OnStatusListener();
                }
            }
        });
        refreshBadge();
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /** In the selected (or removable) state. */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        refreshBadge();
    }

    /** Whether the badge offers removal ("×") in the cancel state. */
    public void setHasCancel(boolean hasCancel) {
        this.hasCancel = hasCancel;
        refreshBadge();
    }

    /** Whether the badge offers selection ("✓" when selected, an empty ring otherwise). */
    public void setHasConfirm(boolean hasConfirm) {
        this.hasConfirm = hasConfirm;
        refreshBadge();
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setHintText(String hintText) {
        hintView.setText(hintText);
    }

    public void setShadeColor(int shadeColor) {
        hintView.setBackgroundColor(shadeColor);
    }

    private void refreshBadge() {
        if (hasCancel && cancel) {
            badgeView.setText("×");
            badgeView.setBackgroundColor(Color.parseColor("#99000000"));
            badgeView.setVisibility(VISIBLE);
        } else if (hasConfirm) {
            badgeView.setText(cancel ? "✓" : "");
            badgeView.setBackgroundColor(Color.parseColor(cancel ? "#1A6AFF" : "#66000000"));
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }
}
