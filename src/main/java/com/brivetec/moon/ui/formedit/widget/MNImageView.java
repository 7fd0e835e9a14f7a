/*
 * Extends ImageView with drawn extras on top of the image: a shade fill, an iconSize square in the
 * bottom-right corner holding a cross (hasCancel), a check (hasConfirm) or both, and centered hint
 * text. The setters store these flags and values, and onDraw reads them on each pass. onTouchEvent
 * hit-tests the same corner square and reports presses there to OnOperateListener.
 * OnMNImageViewListener receives attach and detach events, draws its overlay right after the
 * image, and can claim drawables through verifyDrawable.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/***
 *自定义的imageView，可设置Text及编辑按钮
 */
public class MNImageView extends ImageView {
    public boolean hasConfirm;
    public boolean hasCancel;
    /**
     * Shared by every instance: the first initPaints call that finds it at zero sets it to 24dp in
     * that context's density, and later instances keep that value.
     */
    public static int iconSize;
    public boolean cancelChecked;
    public Paint linePaint;
    public Paint crossPaint;
    public Paint bgPaint;
    public Paint paint;
    public TextPaint textPaint;
    /**
     * Color.WHITE doubles as "no shade": onDraw skips the fill for it, so a white shade is never
     * drawn.
     */
    public int shadeColor = Color.WHITE;
    public String hintText = null;
    public OnOperateListener onOperateListener;
    public OnMNImageViewListener listener;

    public MNImageView(Context context) {
        super(context);
        initPaints(context);
    }

    public MNImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public MNImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Called from every constructor, so the paints and iconSize are ready before the first onDraw.
     */
    public final void initPaints(Context context) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);         //设置画笔抗锯齿
        textPaint.setColor(Color.WHITE);         //设置画笔颜色
        textPaint.setTextSize(dpToPx(context, 16)); //设置字体大小
        textPaint.setTextAlign(Paint.Align.LEFT);        //设置居左对齐
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);         //设置画笔抗锯齿
        linePaint.setColor(Color.WHITE);         //设置画笔颜色
        linePaint.setStrokeWidth(3);          //设置画笔宽度
        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setAntiAlias(true);         //设置画笔抗锯齿
        crossPaint.setColor(Color.WHITE);         //设置画笔颜色
        crossPaint.setStrokeWidth(3);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setAntiAlias(true);         //设置画笔抗锯齿
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);         //设置画笔抗锯齿
        if (iconSize == 0) {
            this.iconSize = dpToPx(context, 24);
        }
    }

    /**
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel: 24dp at density 1.33 gives 31.92 + 0.5 = 32.42, truncated
        // to 32.
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.listener != null)
            this.listener.onAttach();
        // Keeps the drawable's visibility in step with the view's; passing false for restart
        // avoids forcing an animated drawable to start over.
        if (getDrawable() != null)
            getDrawable().setVisible(getVisibility() == View.VISIBLE, false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.listener != null)
            this.listener.onDetach();
        if (getDrawable() != null)
            getDrawable().setVisible(false, false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing order matters: image, then the listener overlay, then the shade over the whole
        // canvas, then the corner button, then the hint. The button and hint therefore stay on top
        // of the shade.
        super.onDraw(canvas);
        if (this.listener != null)
            this.listener.drawOverlay(canvas);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        if (shadeColor != Color.WHITE) {
            canvas.drawColor(shadeColor);
        }

        // The square's background is drawn whenever either button kind is enabled; cancelChecked
        // only switches its color.
        if (hasCancel || hasConfirm) {
            if (cancelChecked) {
                bgPaint.setColor(Color.parseColor("#4777E6"));
                canvas.drawRect(getWidth() - iconSize, getHeight() - iconSize, getWidth(), getHeight(), bgPaint);
            } else {
                bgPaint.setColor(Color.parseColor("#b5b5b5"));
                canvas.drawRect(getWidth() - iconSize, getHeight() - iconSize, getWidth(), getHeight(), bgPaint);
            }
        }
        if (hasCancel) {
            // Draws the cross as two diagonals inset by a quarter of iconSize. With iconSize 64
            // they run from (w-48,h-48) to (w-16,h-16) and from (w-48,h-16) to (w-16,h-48).
            canvas.drawLine(getWidth() - iconSize + iconSize / 4, getHeight() - iconSize + iconSize / 4,
                    getWidth() - iconSize / 4, getHeight() - iconSize / 4, crossPaint);
            canvas.drawLine(getWidth() - iconSize + iconSize / 4, getHeight() - iconSize / 4,
                    getWidth() - iconSize / 4, getHeight() - iconSize + iconSize / 4, crossPaint);
        }
        if (hasConfirm) {
            // Draws the check as two strokes meeting low in the square. With iconSize 64 the first
            // runs from (w-48,h-32) to (w-37,h-15), using 64/6 = 10 plus 1, and the second from
            // there to (w-16,h-48). When both flags are set, the cross and check share the same
            // square.
            canvas.drawLine(getWidth() - iconSize + iconSize / 4, getHeight() - iconSize + iconSize / 2, getWidth() - iconSize + iconSize / 4
                    + iconSize / 6 + 1, getHeight() - iconSize + iconSize * 3 / 4 + 1, linePaint);
            canvas.drawLine(getWidth() - iconSize + iconSize / 4
                    + iconSize / 6 + 1, getHeight() - iconSize + iconSize * 3 / 4 + 1, getWidth() - iconSize + iconSize * 3 / 4, getHeight() - iconSize + iconSize / 4, linePaint);
        }
        if (hintText != null) {
            // The layout wraps the hint to the view width with centered lines and 1.2 line
            // spacing, and the translate then centers the block vertically. It comes last in
            // onDraw, so the shifted canvas affects nothing else drawn here.
            StaticLayout layout = new StaticLayout(hintText, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.2f, 0.0f, false);
            canvas.translate(0, (getHeight() - layout.getHeight()) / 2);
            layout.draw(canvas);
        }

    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (this.listener != null)
            this.listener.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (this.listener != null)
            this.listener.onDetach();
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the listener's drawables lets their invalidation redraw this view.
        if (this.listener != null && this.listener.ownsDrawable(who))
            return true;
        return super.verifyDrawable(who);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. A press strictly inside the bottom-right iconSize square is
        // consumed without calling super, and only when onOperateListener is set. Other presses
        // and all other actions go to the normal ImageView handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!hasConfirm && !hasCancel) {
                    return super.onTouchEvent(event);
                }
                if (event.getX() < getWidth() && event.getX() > getWidth() - iconSize
                        && event.getY() < getHeight() && event.getY() > getHeight() - iconSize) {
                    if (onOperateListener != null) {
                        onOperateListener.OnStatusListener();
                        return true;
                    }
                    return super.onTouchEvent(event);
                } else {
                    return super.onTouchEvent(event);
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置是否选中（改变右下角按钮底色）
     *
     * @param canCancel
     */
    public void setCancel(boolean canCancel) {
        // Changes only the square's background color; which shapes appear depends on hasCancel and
        // hasConfirm.
        cancelChecked = canCancel;
        invalidate();
    }

    /**
     * 设置是否有取消功能
     */
    public void setHasCancel(boolean hasCancel) {
        // No invalidate here; the flag is read at the next onDraw and the next touch.
        this.hasCancel = hasCancel;
    }

    /**
     * 设置是否有确定功能
     */
    public void setHasConfirm(boolean hasConfirm) {
        this.hasConfirm = hasConfirm;
    }

    /**
     * 设置提示文字
     */
    public void setHintText(String hintText) {
        // Passing null removes the hint.
        this.hintText = hintText;
        invalidate();
    }

    public void setOnMNImageViewListener(MNImageView.OnMNImageViewListener listener) {
        this.listener = listener;
    }

    /**
     * 设置监听
     *
     * @param onOperateListener
     */
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * 设置阴影色
     */
    public void setShadeColor(@ColorInt int color) {
        shadeColor = color;
        invalidate();
    }


    /***
     * 监听
     */
    public interface OnOperateListener {
        /***
         * 点击右下角按钮时触发
         */
        void OnStatusListener();
    }

    /**
     * Hooks for an extra drawing layer: attach and detach events, drawing after the image, and
     * claiming drawables in verifyDrawable.
     */
    public interface OnMNImageViewListener {
        void onAttach();

        void drawOverlay(Canvas canvas);

        void onDetach();

        boolean ownsDrawable(Drawable drawable);
    }
}
