/*
 * Stand-in for the card scanner's viewfinder (not served): a frame in the middle of the preview, sized in
 * percent of the view's width and height, with the tip text under it.
 */
package com.evrozo.ocr.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FrameHelper;

public class ScanBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private FrameHelper cameraManager;
    private int barcodeRectWidth = 85;
    private int barcodeRectHeight = 54;
    private int qrCodeRectWidth = 65;
    private int qrCodeRectHeight = 54;
    private int alignmentLine;
    private boolean scanning = true;
    private String tipText = "";

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCameraManager(FrameHelper cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setmBarcodeRectWidth(int percent) {
        barcodeRectWidth = percent;
        invalidate();
    }

    public void setBarcodeRectHeight(int percent) {
        barcodeRectHeight = percent;
        invalidate();
    }

    public void setmQRCodeRectWidth(int percent) {
        qrCodeRectWidth = percent;
        invalidate();
    }

    public void setmQRCodeRectHeight(int percent) {
        qrCodeRectHeight = percent;
        invalidate();
    }

    public void setMyTipText(String text) {
        tipText = text == null ? "" : text;
        invalidate();
    }

    public void setAlignmentLine(int alignmentLine) {
        this.alignmentLine = alignmentLine;
        invalidate();
    }

    public void resetScanBox() {
        scanning = true;
        invalidate();
    }

    public void stopScan() {
        scanning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean landscape = getWidth() > getHeight();
        int w = getWidth() * (landscape ? barcodeRectWidth : qrCodeRectWidth) / 100;
        int h = getHeight() * (landscape ? barcodeRectHeight : qrCodeRectHeight) / 100;
        frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(scanning ? Color.GREEN : Color.WHITE);
        canvas.drawRect(frame, paint);
        if (alignmentLine > 0) {
            canvas.drawLine(frame.left, frame.top + alignmentLine, frame.right, frame.top + alignmentLine, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(tipText, frame.left, frame.bottom + paint.getTextSize() * 1.5f, paint);
    }
}
