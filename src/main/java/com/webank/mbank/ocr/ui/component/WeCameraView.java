/*
 * Hosts a full-size SurfaceView for the camera preview and places it by the preview's scaled size
 * instead of the view's own size. Until setRotationAndCallback sets a rotation, onLayout falls
 * back to normal FrameLayout layout. After that, layoutSurfaceView reads the SDK preview size,
 * swapping width and height for rotations of 90 and 270. It scales that size to the view with the
 * current ScaleType and lays out every child over the resulting rectangle, which may extend past
 * the view's edges. It also passes the view bounds and the preview rectangle, both in parent
 * coordinates, to the callback.
 */
package com.webank.mbank.ocr.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.wecamera.config.feature.ScaleType;

import unnamed.ImageScaler;
import unnamed.Size;

public class WeCameraView extends FrameLayout {
    public SurfaceView surfaceView;
    public ScaleType scaleType;
    /**
     * -1 is the "not yet set" value that keeps onLayout on the default FrameLayout path.
     */
    public int rotation;
    /**
     * The view's bounds in its parent's coordinates, rebuilt on every layout pass.
     */
    public Rect borderRect;
    /**
     * The children's bounds shifted into parent coordinates, so it lines up with borderRect for
     * the callback.
     */
    public Rect previewRect;
    public PreviewRectCallback previewRectCallback;

    public WeCameraView(Context context) {
        super(context);
        initView(context);

    }

    public WeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void layoutSurfaceView() {
        Log.d("CameraSurfaceView", " layoutSurfaceView");
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int l = getLeft();
        int t = getTop();
        borderRect = new Rect(l, t, l + width, t + height);
        Log.d("CameraSurfaceView", " layoutSurfaceView borderRect :" + borderRect.toString());
        Size viewSize = new Size(width, height);
        Size cs = new Size(WbCloudOcrSDK.getInstance().getPreviwWidth(),
            WbCloudOcrSDK.getInstance().getPreviewHeight());
        // At 90 or 270 degrees, the preview's width and height are swapped so it is compared with
        // the view in the same orientation.
        if (rotation == 90 || rotation == 270) {
            cs = new Size(WbCloudOcrSDK.getInstance().getPreviewHeight(),
                WbCloudOcrSDK.getInstance().getPreviwWidth());
            Log.d("CameraSurfaceView", " ps :" + cs.toString() + " rotate:" + rotation);
        }
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        Size newSize;
        // Scale types whose names start with FIT use calculateFitSize, and all the others use
        // calculateFitSizeDebug.
        if (scaleType.name().startsWith("FIT")) {
            newSize = ImageScaler.calculateFitSize(cs, viewSize);
        } else {
            newSize = ImageScaler.calculateFitSizeDebug(cs, viewSize);
        }
        Log.d("CameraSurfaceView", " 预览数据流缩放后prs :" + newSize.toString());

        // Each delta is half of how much the scaled size exceeds the view, and it is negative if
        // the scaled size is smaller. Example: a 1080x1920 view with a 1080x2400 scaled size gives
        // deltaW 0 and deltaH 240. CENTER then gives top -240 and bottom 2160, START gives 0 to
        // 2400, and END gives -480 to 1920.
        int deltaW = (newSize.width - width) / 2;
        int deltaH = (newSize.height - height) / 2;
        // 按缩放方式计算预览区域相对本视图的位置
        switch (scaleType) {
            case CROP_CENTER:
            case FIT_CENTER:
                top = -deltaH;
                left = -deltaW;
                bottom = height + deltaH;
                right = width + deltaW;
                break;
            // top stays 0, so the preview lines up with the top edge and all extra height hangs
            // below.
            case CROP_START:
            case FIT_START:
                bottom = height + deltaH * 2;
                right = width + deltaW;
                left = -deltaW;
                break;
            case CROP_END:
            case FIT_END:
                top = -2 * deltaH;
                left = -deltaW;
                right = width + deltaW;
                bottom = height;
                break;
        }

        // This local rectangle is in the view's own coordinates, which is what child.layout
        // expects. The field below adds the view's left and top offsets.
        Rect previewRect = new Rect(left, top, right, bottom);
        Log.d("CameraSurfaceView", " mPreviewRect:" + previewRect.toString());
        this.previewRect = new Rect(previewRect.left + borderRect.left,
            previewRect.top + borderRect.top, previewRect.right + borderRect.left,
            previewRect.bottom + borderRect.top);
        if (previewRectCallback != null) {
            Log.d("CameraSurfaceView", " getPreviewRectCallback !=null----------"
                + borderRect.toString());
            Log.d("CameraSurfaceView", " getPreviewRectCallback !=null----------"
                + this.previewRect.toString());
            previewRectCallback.onBorderRectChanged(borderRect);
            previewRectCallback.onPreviewRectChanged(this.previewRect);
        }
        layoutChildren(previewRect);
    }

    /**
     * Posting requestLayout means the next layout pass runs on the UI thread's queue after this
     * call returns, and it picks up the new rotation and callback.
     */
    public void setRotationAndCallback(int rotationForAI, PreviewRectCallback previewRectCallback) {
        this.rotation = rotationForAI;
        Log.d("CameraSurfaceView", " this.colorRotateForAI  :" + rotationForAI);
        this.previewRectCallback = previewRectCallback;
        post(new Runnable() {
            @Override
            public void run() {
                Log.d("CameraSurfaceView", " updateColorRotateForAI");
                requestLayout();
            }
        });

    }

    public interface PreviewRectCallback {
        void onBorderRectChanged(Rect rect);

        void onPreviewRectChanged(Rect rect);
    }

    public final void initView(Context context) {
        Log.d("CameraSurfaceView", "initView START" + Thread.currentThread().getName());
        this.surfaceView = new SurfaceView(context);
        this.scaleType = ScaleType.CROP_CENTER;
        // -1 is MATCH_PARENT for both width and height.
        this.addView(this.surfaceView, new LayoutParams(-1, -1));
        this.rotation = -1;
        Log.d("CameraSurfaceView", "initView END" + Thread.currentThread().getName());
    }

    public final void layoutChildren(Rect previewRect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
        }
    }

    public SurfaceView getmSurfaceView() {
        return surfaceView;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d("CameraSurfaceView", " ScreenRect onLayout()" + changed);
        Log.d("CameraSurfaceView",
            "ScreenRect onLayout() left:" + left + "  top=" + top + "  right=" + right + "  bottom="
                + bottom);
        // A null scaleType also falls back to the default layout, since layoutSurfaceView reads
        // scaleType.name().
        if (this.rotation != -1 && this.scaleType != null) {
            Log.d("CameraSurfaceView",
                " ScreenRect before" + Thread.currentThread().getName());
            layoutSurfaceView();

        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Only invalidates the view, so the preview rectangle is recomputed for the new type on the
     * next layout pass rather than right away.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }
}
