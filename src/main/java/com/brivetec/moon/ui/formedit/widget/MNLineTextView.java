/*
 * Draws one line of text spread across the view's full width, character by character, with the
 * first character at the left edge and the last at the right. setMyText builds the Paint from
 * textSizeDp and textColor, splits the text into one-character strings and measures a reference
 * glyph width. onDraw then clears the padding, captures the current width and calls drawChars. The
 * size and color setters rerun setMyText so the Paint is rebuilt. When the width spec is AT_MOST,
 * the view asks for exactly the text's measured width.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivetec.moon.ui.formedit.R;

import com.brivetec.moon.sdk.base.util.DensityUtil;

/**
 * 一行显示的text
 */
@SuppressLint("AppCompatCustomView")
public class MNLineTextView extends TextView {
    public Context context;

    public String text;
    public int textSizeDp = 15;
    public int textColor = Color.BLACK;
    public Paint paint;
    public String[] chars;
    public int charWidth;
    /**
     * resetPadding updates this on every draw, so drawChars uses the width at draw time rather
     * than the 0 seen in the constructor.
     */
    public int viewWidth;
    public int charCount;
    public String initialText;

    public MNLineTextView(Context context) {
        this(context, null);
    }


    public MNLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MNLineTextView);
        textSizeDp = typedArray.getInteger(R.styleable.MNLineTextView_form_edit_textsize, textSizeDp);
        textColor = typedArray.getColor(R.styleable.MNLineTextView_form_edit_textcolor, textColor);
        initialText = typedArray.getString(R.styleable.MNLineTextView_form_edit_text);
        setMyText(initialText);
        // 清除 padding
        resetPadding();
    }


    /**
     * 清除padding，
     */
    public final void resetPadding() {
        this.setPadding(0, 0, 0, 0);
        viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
    }


    public void setMyText(String text) {
        // Null is ignored and leaves the previous text, paint and characters in place. paint is
        // created before text is stored, so whenever text is non-null paint exists too, which
        // onMeasure relies on.
        if (text == null) return;
        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(DensityUtil.dp2px(context, textSizeDp));
        paint.setAntiAlias(true);

        this.text = text;
        charCount = text.length();

        //测量【汉】字高宽
        Rect charRect = measureChar("汉");
        // This one glyph's width stands in for every character when placing the last character and
        // centering the middle ones.
        charWidth = charRect.width();

        //测量【传入字符串】字高宽
        int charsHeight = 0;
        if (charCount > 0) {
            Rect stringRect = measureChar(this.text);
            charsHeight = stringRect.height();
        }

        //拆分一个字符为一个字符串数组
        String[] chars = new String[charCount];
        for (int i = 0; i < charCount; i++) {
            chars[i] = text.substring(i, i + 1);
        }
        this.chars = chars;
        //调用OnDraw刷新界面
        invalidate();
    }

    /**
     * 设置文字大小
     *
     * @param textSize
     */
    public void setTestSize(int textSize) {
        // This stores the dp value in textSizeDp; setMyText converts it to pixels.
        this.textSizeDp = textSize;
        String str = text;
        if (str != null) setMyText(str);
    }

    public void setTextColour(int textColour) {
        textColor = textColour;
        String str = text;
        if (str != null) setMyText(str);
    }

    /**
     * 测量首个字所占区域
     *
     * @param text
     */
    public Rect measureChar(String text) {
        // Bounds cover only the first character, so the string must not be empty; setMyText
        // measures its own text only when charCount is above 0.
        Rect rect = new Rect();
        //只测量传入字符串的第一个字符
        paint.getTextBounds(text, 0, 1, rect);
        return rect;
    }

    public String getMyText() {
        return text;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        resetPadding();
        drawChars(canvas);
    }

    //绘制文字
    public final void drawChars(Canvas canvas) {
        if (charCount == 0) {
            return;
        }

        //view均分charCount份，得到初步x间隔值
        int averagePositionX = viewWidth / charCount;

        //绘合理化Y坐标值
        Paint.FontMetrics pfm = paint.getFontMetrics();
        float top = pfm.top;// 为基线到字体上边框的距离
        float bottom = pfm.bottom;// 为基线到字体下边框的距离
        // top is negative and bottom positive, so this centers the glyph box on the view's middle.
        // For example, height 60, top -30 and bottom 8 give a baseline of 30 + 15 - 4 = 41.
        int fixPositionY = (int) (getHeight() / 2 - top / 2 - bottom / 2);

        //逐一设置好X间隔绘制字符
        for (int i = 0; i < charCount; i++) {
            // For width 300, 4 characters and charWidth 40, the slot is 75 and x is 0, 92, 167 and
            // 260. A single character takes this branch and is drawn at the right edge.
            if (i == charCount - 1) {//最后一个字符
                //向左偏移上相应宽度。
                int drawX = viewWidth - charWidth;
                canvas.drawText(chars[i], drawX, fixPositionY, paint);
            } else if (i == 0 || i == charCount - 1) {//第一个字符不做调整
                canvas.drawText(chars[i], i * averagePositionX, fixPositionY, paint);
            } else {
                //以均分位置(非均分)作为初步X坐标
                //从中减掉当前字符宽，则绝对居中。
                //我们不需要绝对感官居中，需要大体居中所以预加0.5倍。
                int drawX = i * averagePositionX + averagePositionX / 2 - charWidth / 2;
                canvas.drawText(chars[i], drawX, fixPositionY, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // TextView的宽度为WRAP_CONTENT时，由内容空决定TextView的大小
        if (widthSpecMode == MeasureSpec.AT_MOST && text != null) {
            // text内容的宽度
            float textWidth = paint.measureText(text);
            // 指定TextView宽度为计算出的内容宽度
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) textWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
