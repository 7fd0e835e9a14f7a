/*
 * Stand-in for the WeBank OCR SDK's scan mask (not served): the card frame of the scan screen (green once a card is
 * found) and the tip under it.
 */
package com.webank.mbank.ocr.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.webank.mbank.ocr.WbCloudOcrSDK;

public class PreviewMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipInfo = "";
    private boolean cardFound;

    public PreviewMaskView(Context context) {
        super(context);
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tip) {
        tipInfo = tip;
    }

    public void setCardFound(boolean found) {
        cardFound = found;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = WbCloudOcrSDK.getInstance().getPreviewRectOnScreen();
        if (frame == null) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(cardFound ? Color.GREEN : Color.WHITE);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(tipInfo, frame.centerX(), frame.bottom + 60, paint);
    }
}
