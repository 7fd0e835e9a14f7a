/*
 * Shows one MNImageView above a colored description line. initView inflates the layout, reads XML
 * attributes and passes each value through its setter. Every text, color and count setter stores
 * its value and calls setDescText, which rebuilds the description as HTML from descText, countText
 * and totalText. The count segment is colored by where count falls against minCount and maxCount.
 * The aspect-ratio setter instead resizes imageContainer after layout and leaves the text alone.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.brivetec.moon.ui.formedit.R;

/**
 * 自定义图片框（只有一张图片）
 */

public class MNImageViewGroup extends RelativeLayout {
    public MNImageView imageView;
    /**
     * Container width captured on the first aspect-ratio layout pass; 0 means it has not been read
     * yet.
     */
    public int layoutWidth = 0;
    public LinearLayout imageContainer;
    public TextView descTextView;
    /**
     * Height-to-width ratio for imageContainer; 0 means no resizing.
     */
    public float imageViewAspectRatio;
    //描述
    public String descText = "";
    public int descColor;
    //数量描述
    public String countText = "";
    //总数描述
    public String totalText = "";
    //最小数量
    public int minCount;
    public int maxCount;
    public int count;
    //数量描述在各状态下的颜色
    public int minTextColor;
    public int maxTextColor;
    public int normalTextColor;
    //总数描述颜色
    public int totalTextColor;

    public MNImageViewGroup(Context context) {
        super(context);
        initView(context, null);
    }

    public MNImageViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MNImageViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化
     */
    public final void initView(Context context, @Nullable AttributeSet attrs) {
        // Inflating with this as the parent attaches the layout's children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.mn_layout_imageview_desc, this);
        imageView = findViewById(R.id.mn_group_imageView);
        descTextView = findViewById(R.id.mn_group_tv_desc);
        imageContainer = findViewById(R.id.mn_group_layout_imageView);
        // Without attrs the fields keep their defaults (empty texts, zero counts and colors), and
        // no description is built.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MNImageViewGroup);
            //文字颜色
            descColor = typedArray.getColor(R.styleable.MNImageViewGroup_mnDescColor, Color.BLACK);
            // Each setter below stores its value and rebuilds the description, so earlier rebuilds
            // use defaults for fields not read yet. The text is final after setMnNormalTextColor.
            setMnDescColor(descColor);
            //描述文一
            String descText = typedArray.getString(R.styleable.MNImageViewGroup_mnDescText);
            if (descText != null) {
                setMnDescText(descText);
            }
            //描述文二
            String countText = typedArray.getString(R.styleable.MNImageViewGroup_mnCountText);
            if (countText != null) {
                setMnCountText(countText);
            }
            String totalText = typedArray.getString(R.styleable.MNImageViewGroup_mnTotalText);
            if (totalText != null) {
                setMnTotalText(totalText);
            }
            // With the defaults count 0, min 1 and max 9, the count segment starts in
            // minTextColor.
            count = typedArray.getInt(R.styleable.MNImageViewGroup_mnCount, 0);
            setMnCount(count);
            minCount = typedArray.getInt(R.styleable.MNImageViewGroup_mnMinCount, 1);
            setMnMinCount(minCount);
            maxCount = typedArray.getInt(R.styleable.MNImageViewGroup_mnMaxCount, 9);
            setMnMaxCount(maxCount);
            totalTextColor = typedArray.getInt(R.styleable.MNImageViewGroup_mnTotalTextColor,
                    Color.parseColor("#242323"));
            setMnTotalTextColor(totalTextColor);
            minTextColor = typedArray.getColor(R.styleable.MNImageViewGroup_mnMinTextColor,
                    Color.parseColor("#f44167"));
            setMnMinTextColor(minTextColor);
            maxTextColor = typedArray.getColor(R.styleable.MNImageViewGroup_mnMaxTextColor,
                    Color.parseColor("#242323"));
            setMnMaxTextColor(maxTextColor);
            normalTextColor = typedArray.getColor(R.styleable.MNImageViewGroup_mnNormalTextColor, Color.BLUE);
            setMnNormalTextColor(normalTextColor);
            // The default 0.0 gives the image full width and wrapped height instead of a
            // ratio-based size.
            imageViewAspectRatio = typedArray.getFloat(R.styleable.MNImageViewGroup_mnImageViewAspectRatio, 0.0f);
            setMnImageViewAspectRatio(imageViewAspectRatio);
        }
    }

    private void setDescText(int count) {
        // Chooses the count segment's color from count. With min 1 and max 9, count 0 gives
        // minTextColor, 1 to 8 give normalTextColor, 9 gives maxTextColor, and 10 or more give
        // normalTextColor again. The description and total segments keep their own colors.
        if (count < getMnMinCount()) {
            // Color ints reach the markup through String.valueOf, that is, as decimal numbers.
            descTextView.setText(buildDescHtml(String.valueOf(descColor), descText, String.valueOf(minTextColor), countText, String.valueOf(totalTextColor), totalText));
        } else if (count < getMnMaxCount() && count >= getMnMinCount()) {
            descTextView.setText(buildDescHtml(String.valueOf(descColor), descText, String.valueOf(normalTextColor), countText, String.valueOf(totalTextColor), totalText));
        } else if (count == getMnMaxCount()) {
            descTextView.setText(buildDescHtml(String.valueOf(descColor), descText, String.valueOf(maxTextColor), countText, String.valueOf(totalTextColor), totalText));
        } else {
            descTextView.setText(buildDescHtml(String.valueOf(descColor), descText, String.valueOf(normalTextColor), countText, String.valueOf(totalTextColor), totalText));
        }
    }

    /**
     * Builds three consecutive font segments: descText, then countText in whatever state color the
     * caller passes as minColor, then totalText. Texts are joined into the markup as they are, so
     * any tags inside them are parsed by Html.fromHtml.
     */
    public final Spanned buildDescHtml(String descColor, String descText, String minColor, String countText, String totalColor, String totalText) {
        String[] totalTexts = null;
        // Raw newlines are not line breaks in HTML, so totalText is split and rejoined with <br
        // />; "a\nb" becomes "a<br />b".
        if (totalText.contains("\n")) {
            totalTexts = totalText.split("\n");
        }
        StringBuffer sb = new StringBuffer();
        // split drops trailing empty strings, so "a\n" yields just "a". A text made only of
        // newlines yields an empty array and falls through to the else branch unchanged.
        if (totalTexts != null && totalTexts.length > 0) {
            for (int i = 0; i < totalTexts.length; i++) {
                sb.append(totalTexts[i]);
                if (i != totalTexts.length - 1) {
                    sb.append("<br />");
                }
            }
        } else {
            sb.append(totalText);
        }

        return Html.fromHtml("<font color='" + descColor + "'>" +
                descText +
                "</font><font color='" + minColor + "'>" +
                countText +
                "</font><font color='" + totalColor + "'>" +
                sb.toString() +
                "</font>");
    }

    public int getMnCount() {
        return count;
    }

    public String getMnCountText() {
        return countText;
    }

    public int getMnDescColor() {
        return descColor;
    }

    public String getMnDescText() {
        return descText;
    }

    public MNImageView getMnGroupImageView() {
        return imageView;
    }

    public TextView getMnGroupTvDesc() {
        return descTextView;
    }

    public float getMnImageViewAspectRatio() {
        return imageViewAspectRatio;
    }

    public int getMnMaxCount() {
        return maxCount;
    }

    public int getMnMaxTextColor() {
        return maxTextColor;
    }

    public int getMnMinCount() {
        return minCount;
    }

    public int getMnMinTextColor() {
        return minTextColor;
    }

    public int getMnNormalTextColor() {
        return normalTextColor;
    }

    public String getMnTotalText() {
        return totalText;
    }

    public int getMnTotalTextColor() {
        return totalTextColor;
    }

    public void setMnCount(int count) {
        // Callers update the count here so that the color state is re-evaluated.
        this.count = count;
        setDescText(count);
    }

    public void setMnCountText(String countText) {
        this.countText = countText;
        setDescText(getMnCount());
    }

    public void setMnDescColor(int descColor) {
        this.descColor = descColor;
        setDescText(getMnCount());
    }

    public void setMnDescText(String descText) {
        this.descText = descText;
        setDescText(getMnCount());
    }

    public void setMnImageViewAspectRatio(float imageViewAspectRatio) {
        this.imageViewAspectRatio = imageViewAspectRatio;
        // A nonzero ratio registers a one-shot global layout listener, because the container's
        // width is known only after layout. The listener sets the container to layoutWidth by
        // layoutWidth times the ratio, so 1080 at 0.75 gives 810, then removes itself.
        if (imageViewAspectRatio != 0.0f) {
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // layoutWidth is read on the first resize and kept; a later ratio resizes
                    // with it.
                    if (layoutWidth == 0) {
                        layoutWidth = imageContainer.getWidth();
                    }
                    // LayoutParams here resolves to RelativeLayout.LayoutParams, since this class
                    // extends RelativeLayout.
                    imageContainer.setLayoutParams(new LayoutParams(layoutWidth, (int) (layoutWidth * imageViewAspectRatio)));
                    imageContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
             // With ratio 0 it is the image view, not the container, that gets LinearLayout params
             // of full width and wrapped height.
             LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
        }
    }

    public void setMnMaxCount(int maxCount) {
        this.maxCount = maxCount;
        setDescText(getMnCount());
    }

    public void setMnMaxTextColor(@ColorInt int maxTextColor) {
        this.maxTextColor = maxTextColor;
        setDescText(getMnCount());
    }

    public void setMnMinCount(int minCount) {
        this.minCount = minCount;
        setDescText(getMnCount());
    }

    public void setMnMinTextColor(@ColorInt int minTextColor) {
        this.minTextColor = minTextColor;
        setDescText(getMnCount());
    }

    public void setMnNormalTextColor(@ColorInt int normalTextColor) {
        this.normalTextColor = normalTextColor;
        setDescText(getMnCount());
    }

    public void setMnTotalText(String totalText) {
        this.totalText = totalText;
        setDescText(getMnCount());
    }

    public void setMnTotalTextColor(@ColorInt int totalTextColor) {
        this.totalTextColor = totalTextColor;
        setDescText(getMnCount());
    }
}
