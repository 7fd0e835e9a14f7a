/*
 * An EditText that shows a clear icon on its right when it has focus, is enabled and holds text,
 * and empties itself when that icon is tapped. As the user types, it rewrites the text with a
 * placeholder character at fixed positions for phone, bank card or ID card numbers, chosen by
 * showType, and moves the cursor to match. getValue returns the text without placeholders. Focus
 * and text changes are also passed on to optional listeners.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brivetec.moon.ui.formedit.R;
import com.brivetec.moon.ui.formedit.util.MNViewUtil;

import unnamed.SeparatorUtil;

public class MNEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    public Drawable clearIcon;
    public FocusChangeListener focusChangeListener;
    public TextChangedListener textChangedListener;
    /**
     * onFocusChange sets this flag and onTextChanged reads it, so typing shows the icon only while
     * the field has focus.
     */
    public boolean hasFocus;
    public int[] phoneNumSplit = {4, 9};
    public int[] bankCardNumSplit = {5, 10, 15, 20};
    public int[] idCardNumSplit = {7, 16};
    public char placeholder = ' ';
    /**
     * 1 is phone, 2 bank card and 3 ID card, matching the FormatType values; any other value
     * leaves the text as typed.
     */
    public int showType = 0;

    public MNEditText(Context context) {
        this(context, null);
    }

    public MNEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public MNEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.MNEditText);
        String str = array.getString(R.styleable.MNEditText_mnPlaceholder);
        if (!TextUtils.isEmpty(str)) {
            // Only the first character of the attribute string is used.
            placeholder = str.charAt(0);
        }
        showType = array.getInteger(R.styleable.MNEditText_mnShowType, 0);
        initView();
    }

    public final void initView() {
        // The drawable given as drawableRight is kept so it can be removed and put back later.
        // Without one, the icon calls do nothing.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon != null) {
            // setCompoundDrawables uses a drawable's own bounds, so they are set once here.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public String getValue() {
        String text = getText().toString();
        String empty = placeholder + "";
        // This removes every placeholder; for example, "138 1234 5678" gives "13812345678".
        text = text.replace(empty, "");
        return text;
    }

    public TextChangedListener getmTextChangedListener() {
        return textChangedListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        // A disabled field never shows the icon, whatever its focus.
        if (!this.isEnabled()) {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.notifyFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        if (!this.isEnabled()) {
            setClearIconVisible(false);
        }
        // The listener gets the text before formatting. The setText inside formatting calls this
        // method again, so the listener then sees the formatted text too.
        if (textChangedListener != null) {
            textChangedListener.onTextChanged(s, start, before, count);
        }

        formatByType(s, start, before, count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The touch counts when it lands between the icon's left edge and the inner right
                // padding. The icon's left edge is the width minus the total right padding, which
                // includes the drawable.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    // Clearing fires onTextChanged, which hides the icon because the text is now
                    // empty.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setBankCardNumSplit(int[] b) {
        bankCardNumSplit = b;
    }

    public void setClearIconVisible(boolean visible) {
        if (clearIcon == null) {
            return;
        }
        Drawable right = visible ? clearIcon : null;
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setFormatType(MNViewUtil.FormatType type) {
        showType = type.getVlue();
    }

    public void setmTextChangedListener(TextChangedListener mTextChangedListener) {
        this.textChangedListener = mTextChangedListener;
    }

    public void setPhoneNumSplit(int[] a) {
        phoneNumSplit = a;
    }

    public void setPlaceholder(char c) {
        placeholder = c;
    }

    public final void formatByType(CharSequence s, int start, int before, int count) {
        switch (showType) {
            case 1:
                formatInput(this, placeholder, phoneNumSplit, s, start, before, count);
                break;
            case 2:
                formatInput(this, placeholder, bankCardNumSplit, s, start, before, count);
                break;
            case 3:
                formatInput(this, placeholder, idCardNumSplit, s, start, before, count);
                break;
            default:
                break;
        }
    }

    public static void formatInput(EditText editText, char placeholderChar, int[] splitIndexes, CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // This is the net cursor shift: minus one for each placeholder removed before the edit
        // start, plus one for each placeholder inserted within the edited span.
        int placeholderSize = 0;
        for (int i = 0; i < s.length(); i++) {
            if (i < start && s.charAt(i) == placeholderChar) {
                placeholderSize--;
            }
            if (s.charAt(i) != placeholderChar) {
                builder.append(s.charAt(i));
            }
            // This uses the same insertion rule as MNViewUtil.insertSeparatorAtIndexes.
            if (SeparatorUtil.contains(builder.length(), splitIndexes) && builder.charAt(builder.length() - 1) != placeholderChar) {
                if (builder.length() <= (start + count)) {
                    placeholderSize++;
                }
                builder.insert(builder.length() - 1, placeholderChar);
            }
        }

        // Skipping setText when nothing changed ends the recursion, since setText calls
        // onTextChanged again.
        if (!builder.toString().equals(s.toString())) {
            // Typing '1' after "138" (start 3, count 1) gives "138 1" with placeholderSize 1, so
            // the cursor goes to 3 + 1 + 1 = 5, after the new digit. An index that falls on a
            // split position steps back one.
            int index = start + placeholderSize + count;
            if (SeparatorUtil.contains(index, splitIndexes)) {
                index--;
            }
            if (index < 0) {
                index = 0;
            }
            int maxLength = builder.length();
            editText.setText(builder.toString());
            // setText may leave fewer characters than the builder holds, for example under a
            // length filter, so the cursor is clamped to the actual length.
            if (maxLength >= editText.length()) {
                maxLength = editText.length();
            }
            editText.setSelection(index <= maxLength ? index : maxLength);
        }
    }

    public interface FocusChangeListener {
        void notifyFocusChange(View v, boolean hasFocus);
    }

    public interface TextChangedListener {

        void onTextChanged(CharSequence s, int start, int before,
                           int count);
    }
}
