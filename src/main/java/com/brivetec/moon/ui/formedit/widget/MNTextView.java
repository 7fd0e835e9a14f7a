package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivetec.moon.ui.formedit.util.MNViewUtil;

/**
 * Text view of the form kit that knows a format type (phone, bank card, ID card) whose groups are
 * split by the placeholder character; getTextNoSplit gives the text without those separators.
 */
public class MNTextView extends TextView {

    /**
     * The separator between the groups of a formatted text, shared by every field.
     */
    public static char placeholder = ' ';

    /**
     * A {@link MNViewUtil.FormatType} value; 0 leaves the text as typed.
     */
    protected int formatType = MNViewUtil.FormatType.NULLTYPE.getVlue();

    public MNTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFormatType(MNViewUtil.FormatType formatType) {
        this.formatType = formatType.getVlue();
    }

    public void setPlaceholder(char placeholder) {
        // placeholder is static, so this changes the separator for every MNTextView.
        MNTextView.placeholder = placeholder;
    }

    public String getTextNoSplit() {
        CharSequence text = getText();
        // Every placeholder is removed, e.g. "123 4567 8901" becomes "12345678901". Null text
        // gives "".
        return text == null ? "" : text.toString().replace(String.valueOf(placeholder), "");
    }
}
