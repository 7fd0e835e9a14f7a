/*
 * Builds a form row with a title, an optional required mark and a grid of tappable text labels,
 * and tracks which labels are selected. The constructor calls initAttrs, which reads the XML
 * attributes once and creates the title view and the MNLableGridView content. setData then fills
 * the grid with one TextView per LabelItem and routes each click to toggleSelection. Selection is
 * held both in each view's selected state and in each LabelItem's own flag. toggleSelection
 * updates the two together, so getSelectedData and getSelectedDatas, which read only the flags,
 * match what is shown.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivetec.moon.ui.formedit.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import com.brivetec.moon.sdk.base.util.DensityUtil;
import unnamed.LabelItem;

/**
 * 标签属性的item
 */

public class MNLabelGroupView extends MNBaseItemGroupView {

    public Context context2;

    public boolean required;//是否必填

    public ImageView requiredMark;

    public MNLableGridView contentGrid;
    public ArrayList<LabelItem> data = new ArrayList<>();
    /**
     * Selection limit: 1 means single choice, and any larger value is the most labels that may be
     * selected at once. setData also uses it to pick the label style.
     */
    public int maxRadio;

    public int orientation;

    public MNLabelGroupView(@NonNull Context context) {
        this(context, null);
    }

    public MNLabelGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNLabelGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context2 = context;
        initAttrs(attrs);
    }

    /**
     * 初始化属性
     *
     * @param attrs
     */
    public final void initAttrs(@Nullable AttributeSet attrs) {
        TypedArray typedArray = context2.obtainStyledAttributes(attrs, R.styleable.MNLabelGroupView);
        required = typedArray.getBoolean(R.styleable.MNLabelGroupView_mnLabelRequired, false); // 是否必填
        String titleText = typedArray.getString(R.styleable.MNLabelGroupView_mnLabelTitleText); //标题文字    文字
        int mnTitleTextWidth = typedArray.getInteger(R.styleable.MNLabelGroupView_mnTitleTextWidth, 0); // 标题的宽度    尺寸
        int labelRow = typedArray.getInteger(R.styleable.MNLabelGroupView_mnLabelRows, 3); //标签的列数    尺寸
        maxRadio = typedArray.getInteger(R.styleable.MNLabelGroupView_mnLabelMaxRadio, 1); // 最大允许的选中多少个   尺寸
        // Values below 1 are raised to 1. With 0, every click would go to the multi-choice branch,
        // where a selected count of 0 equals the limit and the label is always cleared.
        if (maxRadio < 1) maxRadio=1;
        orientation = typedArray.getInteger(R.styleable.MNLabelGroupView_mnLabelOrientation, LinearLayout.VERTICAL);  //  vertical 标题与内容的布局方式
        int viewMargin = typedArray.getInteger(R.styleable.MNLabelGroupView_mnLabelMargin, 16); //标签间的间隔  尺寸
        typedArray.recycle();

        // 标题
        LinearLayout titleView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.mn_linetextview, null);
        MNLineTextView textView = (MNLineTextView) titleView.findViewById(R.id.mn_linttext);
        // The width attribute is taken as dp; the default of 0 keeps the width from the inflated
        // layout.
        if (mnTitleTextWidth != 0) { // 如果有配置标题的宽度
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = DensityUtil.dp2px(context2, mnTitleTextWidth);
            textView.setLayoutParams(layoutParams);
        }
        textView.setMyText(titleText);//设置标题文字
        requiredMark = (ImageView) titleView.findViewById(R.id.mn_required);
        // 是否显示 必填项
        requiredMark.setVisibility(required ? View.VISIBLE : View.INVISIBLE);

        // 内容gridview
        contentGrid = new MNLableGridView(context2);
        // setRows sets the grid's column count, so mnLabelRows (default 3) is the number of labels
        // per row. The margin is converted from dp and sets only the horizontal spacing.
        contentGrid.setRows(labelRow);
        contentGrid.setViewMargin(DensityUtil.dp2px(context2, viewMargin));

        // 加载布局
        setTitle(titleView);
        setContent(contentGrid);
        // 设置 垂直/水平
        setOrientation(orientation);
    }

    /**
     * 更新数据
     *
     * @param mdata
     */
    public void setData(ArrayList<LabelItem> mdata) {
        //数据为空的时候
        if (mdata == null || mdata.size() == 0) {
            // Null or empty input only hides the row. The previous data and labels stay, so
            // getData still returns the old items.
            this.setVisibility(View.GONE);
            //数据不为空的时候
        } else {
            this.setVisibility(View.VISIBLE);
            data.clear();
            // addAll copies references, so the LabelItem objects are shared with the caller's list
            // and selection changes show up there too.
            data.addAll(mdata);

            // The grid is rebuilt on every call, so grid child i is always the view for
            // data.get(i).
            contentGrid.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                final TextView labelView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.mn_lable_group_item, null);
                labelView.setText(data.get(i).getLabletext());
                // The style is fixed when the label is built; changing maxRadio later does not
                // restyle labels already in the grid.
                if (maxRadio != 1) { // 类型是多选
                    labelView.setBackgroundResource(R.drawable.mn_lable_item_bgs);
                    labelView.setTextColor(getResources().getColor(R.color.styleBlue));
                }
                contentGrid.addView(labelView);
                final LabelItem item = data.get(i);
                // The view starts from the item's flag, so preselected items appear selected.
                labelView.setSelected(item.isSelected());
                labelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        toggleSelection(labelView, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }

        }
    }


    /**
     * Both arguments must be the same label: the TextView in contentGrid and its LabelItem. With
     * single choice, a selected label is cleared; otherwise every item and every grid child (each
     * cast to TextView) is cleared first and then the tapped one is set. With multi choice and
     * maxRadio 2: if 0 or 1 are selected, the tap toggles the label; if 2 are selected, the tap
     * sets it unselected, which frees a slot only if it was selected.
     */
    public final void toggleSelection(TextView item, LabelItem item1) {
        if (maxRadio == 1) { // 单选

            if (item.isSelected()) { // 当前选中  判断
                item.setSelected(false); // 点击item 取消选中
                item1.setSelected(false);
            } else {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelected(false);
                }
                int count = contentGrid.getChildCount();
                for (int i = 0; i < count; i++) {
                    ((TextView) contentGrid.getChildAt(i)).setSelected(false);
                }
                boolean selected = !item.isSelected();
                item.setSelected(selected);
                item1.setSelected(selected);
            }

        } else { // 多选
            // The count comes from the LabelItem flags, which is why every branch updates the item
            // together with the view.
            if (getSelectedDatas().size() < maxRadio) { // 选中
                // 根据 点击的item 变化 状态
                boolean selected = !item.isSelected();
                item.setSelected(selected);
                item1.setSelected(selected);
            } else if (getSelectedDatas().size() == maxRadio) { // 当前不能在选中
                item.setSelected(false); // 点击item 取消选中
                item1.setSelected(false);
            }
        }
    }


    public MNLableGridView getContentView() {
        return contentGrid;
    }

    public ArrayList<LabelItem> getData() {
        return data;
    }

    public void setRequired(boolean required) {
        this.required = required;
        requiredMark.setVisibility(required ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stored as given, without the clamp applied in initAttrs; existing labels keep their style
     * until setData runs again.
     */
    public void setRadio(int maxRadio) {
        this.maxRadio = maxRadio;
    }

    public void setMaxRadio(int maxRadio) {
        this.maxRadio = maxRadio;
    }

    public int getRadio() {
        return maxRadio;
    }

    public int getMaxRadio() {
        return maxRadio;
    }

    // vertical 或者 horizontal
    public void setViewOrientation(@Nullable int viewOrientation) {
        setOrientation(viewOrientation);
    }

    public boolean getRequired() {
        return required;
    }

    /**
     * Returns the first selected item in data order, or a new empty LabelItem when none is
     * selected, so the result is never null.
     */
    public LabelItem getSelectedData() {
        LabelItem item = new LabelItem();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                item = data.get(i);
                break;
            }
        }
        return item;
    }

    /**
     * 获取多个选择的选项的数据
     */
    public List<LabelItem> getSelectedDatas() {
        // A new list is built on each call, holding the same LabelItem objects as data, in data
        // order.
        List<LabelItem> items = new ArrayList<LabelItem>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                items.add(data.get(i));
            }
        }
        return items;
    }


}
