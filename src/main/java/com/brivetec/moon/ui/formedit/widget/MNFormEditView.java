/*
 * Builds a vertical form input item. The constructor reads the title, hint, title icon and length
 * limits from XML attributes, inflates a title row and an edit-text row, and hands them to the
 * base group through setTitle and setContent. The view registers itself as the text watcher, so
 * every edit runs afterTextChanged. That method writes the current length into inputNum beside the
 * "/max" label and recolors it against minLength.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivetec.moon.ui.formedit.R;

/**
 * 输入框入口
 */
public class MNFormEditView extends MNBaseItemGroupView implements TextWatcher {
    public TextView titleText;
    public EditText editText;
    public ImageView titleImage;
    public TextView inputNum;
    public TextView  maxNum;
    /**
     * Read only in afterTextChanged to pick the counter color; unlike the maximum, it does not
     * stop shorter input.
     */
    public int minLength;

    public MNFormEditView(@NonNull Context context) {
        this(context,null);
    }

    public MNFormEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MNFormEditView(@NonNull Context context, @Nullable AttributeSet attrs, int style){
        super(context, attrs, style);
        //初始化属性
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.MNFormEditView);
        String mnTitleText = array.getString(R.styleable.MNFormEditView_mnTitleText);
        String mnTextHint = array.getString(R.styleable.MNFormEditView_mnTextHint);
        int mnTitleImage = array.getResourceId(R.styleable.MNFormEditView_mnTitleImg, R.drawable.mn_itemgroup_title_img);
        //设置最大输入字符值
        int maxLength=array.getInt(R.styleable.MNFormEditView_mnInputMaxSize,30);
        //设置最小输入字符值
        minLength=array.getInt(R.styleable.MNFormEditView_mnInputMinSize,0);
        array.recycle();

        //这是使用新样式（竖向输入）时的view，标题所在的view
        View titleView = LayoutInflater.from(context).inflate(R.layout.mn_item_group_title_vertical,null);
        titleText = titleView.findViewById(R.id.mn_titlevertical_titletext);
        titleText.setText(mnTitleText);
        titleImage = titleView.findViewById(R.id.mn_titlevertical_titleimg);
        titleImage.setImageResource(mnTitleImage);
        inputNum = titleView.findViewById(R.id.mn_titlevertical_inputnum);
        maxNum = titleView.findViewById(R.id.mn_titlevertical_maxnum);
        // Together with inputNum this reads like 12 then /30 once text is typed; inputNum itself
        // is written only by afterTextChanged.
        maxNum.setText("/"+maxLength);
        //这是使用新样式（竖向输入）时的view，输入框所在的view
        View editTextView = LayoutInflater.from(context).inflate(R.layout.mn_item_group_title_vertical_edittext, null);
        editText = editTextView.findViewById(R.id.mn_contene_edittext);
        // LengthFilter cuts off text beyond maxLength, whether it is typed or set with setText.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
        editText.setHint(mnTextHint);
        // These values are raw pixels, not dp.
        setPadding(30,25,30,30);
        setTitle(titleView);
        setContent(editTextView);
    }
    /**
     * 输入框内容变化后
     * @param editable
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Counts the text after each change. For example, with minLength 5 an empty box gives
        // gray4 at 13sp, 3 characters give red1 at 16sp, and 7 characters give styleBlue at 16sp.
        // The smaller size applies while the hint is showing.
        int length=editable.length();
        inputNum.setText(length+"");
        if (length==0){
            editText.setTextSize(13);
            inputNum.setTextColor(getResources().getColor(R.color.gray4));
        }else {
            editText.setTextSize(16);
            if (length<minLength){
                inputNum.setTextColor(getResources().getColor(R.color.red1));
            }else {
                inputNum.setTextColor(getResources().getColor(R.color.styleBlue));
            }
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
    //编辑框字符串长度
    public int getInputLength(){
        // Returns the same character count that afterTextChanged shows, read from the current
        // EditText content.
        String content=editText.getText().toString();
        return content.length();
    }
    //获取编辑框的字符串
    public String getInputText(){
        return editText.getText().toString();
    }
    /**
     * 设置标题图片点击事件
     *
     * @param listener
     */
    public void setIconClickListener(OnClickListener listener) {
        titleImage.setOnClickListener(listener);
    }

    /**
     * 设置标题图片
     *
     * @param res 资源id
     */
    public void setTitleImage(int res) {
        titleImage.setImageResource(res);
    }
    /**
     * 设置标题
     *
     * @param titleText 标题文字
     */
    public void setTitleText(String titleText) {
        this.titleText.setText(titleText);
    }
}
