package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetec.moon.ui.formedit.util.MNViewUtil;

import unnamed.SeparatorUtil;

/**
 * 只有一行的输入框
 */

public class MNSingleEditText extends MNTextView implements TextWatcher{

    public MNSingleEditText(Context context) {
        this(context, null);
    }

    public MNSingleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MNSingleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Listens to its own changes so every edit is formatted at once.
        addTextChangedListener(this);
    }

    @Override
    public boolean getDefaultEditable() {
        return true;
    }

    @Override
    public MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return EditText.class.getName();
    }

    @Override
    public boolean getFreezesText() {
        return true;
    }

    /**
     * Convenience for {@link Selection#setSelection(Spannable, int)}.
     */
    public void setSelection(int index) {
        Selection.setSelection((Spannable) getText(), index);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The text is always stored as editable, whatever type the caller asks for, so
        // setSelection can cast it to Spannable.
        super.setText(text, BufferType.EDITABLE);
    }


    /**
     * Would be an invocation of
     * {@link TextView#setEllipsize(TruncateAt)}, but {@code EditText} does not
     * support ellipsizing and therefore throws an {@code
     * IllegalArgumentException}.
     *
     * @param ellipsis ellipsizing will not be performed on an {@code EditText}.
     * @attr ref android.R.styleable#TextView_ellipsize
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        if (ellipsis == TextUtils.TruncateAt.MARQUEE) {
            throw new IllegalArgumentException("EditText cannot use the ellipsize mode "
                    + "TextUtils.TruncateAt.MARQUEE");
        }
        // Ellipsize is ignored by EditText, but setEllipsize() is unsupported... so super()
        super.setEllipsize(ellipsis);
    }

    /**
     * 格式化输入内容
     *
     * @param s      　部分转换的文本
     * @param start  开始转换的位置
     * @param before 被替换掉的旧字符串长度
     * @param count  新增字符长度
     */
    public final void applyFormat(CharSequence s, int start, int before, int count) {
        // 1, 2 and 3 choose phone, bank card and ID card grouping; any other value leaves the
        // input as typed.
        switch (formatType) {
            case 1:
                formatWithSeparator(this, MNTextView.placeholder, MNViewUtil.phoneSplitIndexes, s, start, before, count);
                break;
            case 2:
                formatWithSeparator(this, MNTextView.placeholder, MNViewUtil.bankCardSplitIndexes, s, start, before, count);
                break;
            case 3:
                formatWithSeparator(this, MNTextView.placeholder, MNViewUtil.idCardSplitIndexes, s, start, before, count);
                break;
            default:
                break;
        }
    }

    @Override
    public String getTextNoSplit(){
        return super.getTextNoSplit();
    }

    /**
     * 使用分割对象　格式化文本
     *
     * @param view           目标文本输入框
     * @param separator      分割符
     * @param splitLocations 分割的位置
     * @param s              原始字符
     * @param start          改变字符串的起始位置
     * @param before         改变前长度
     * @param count          改变后长度
     */
    public static void formatWithSeparator(MNSingleEditText view, char separator, int[] splitLocations, CharSequence s, int start, int before, int count) {

        if (s == null || s.length() == 0) return; // 当未输入内容 或者 输入内容为空时

        StringBuilder tmp = new StringBuilder();
        int selectionOffset = 0;//对齐偏移量
        for (int i = 0; i < s.length(); i++) {// 遍历改变后的 文本字符
            // A separator before the edit is removed, so the cursor moves back one.
            if (i < start && s.charAt(i) == separator) {// 若 当前字符在改变字符串之前，并且是分割符
                selectionOffset--; //偏移量减小
            }
            if (s.charAt(i) != separator) { // 如果当前字符串不是分割符
                tmp.append(s.charAt(i)); // 直接添加
            }
            //插入分割符的条件：长度命中分割位置 且 末位字符不是分割符
            if (SeparatorUtil.isSplitIndex(tmp.length(), splitLocations) && tmp.charAt(tmp.length() - 1) != separator) { // 当前字符串 包含分割位置 且 末尾字符不是分割符
                // A separator inserted at or before the end of the edit pushes the cursor forward
                // one.
                if (tmp.length() <= start + count) { //定位偏到差值
                    selectionOffset++;
                }
                // The separator goes in front of the character just appended, so it comes before
                // the character at that index.
                tmp.insert(tmp.length() - 1, separator);
            }
        }
        // Text is replaced only when it changed, which ends the loop set off by setText.
        if (!tmp.toString().equals(s.toString())) { // 当添加了分割符的字符串 不等于　添加之前的字符串
            int selection = start + selectionOffset + count;
            //光标不能在非分隔位置，即不能出现在空格前
            if (SeparatorUtil.isSplitIndex(selection, splitLocations)) { //如果光标在分割位置，就向前挪一位。
                --selection;
            }
            if (selection < 0) selection = 0;
            int len = tmp.length();
            view.setText(tmp.toString());
            // The cursor is kept within the real text length, since setText may apply input
            // filters.
            len = len >= view.length() ? view.length() : len;
            selection = selection <= len ? selection : len;
            view.setSelection(selection);
        }
    }

    @Override
    public void setFormatType(MNViewUtil.FormatType formatType) {
        this.formatType = formatType.getVlue();
    }

    @Override
    public void setPlaceholder(char placeholder) {
        // The placeholder is static, so setting it on one field changes it for every field.
        MNTextView.placeholder = placeholder;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        applyFormat(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
