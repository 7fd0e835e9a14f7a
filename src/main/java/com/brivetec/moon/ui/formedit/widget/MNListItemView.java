/*
 * Shows one read-only list entry in three rows: two texts with optional images on top, a flow of
 * labels or plain texts in the middle, and two texts with an optional image at the bottom. The
 * constructor inflates the layout into this view, and bindViews looks up each child. setData
 * copies one ListItemData into those views and can be called again with new data. It clears the
 * middle row and sets or clears the top-right image's click listener each time. When the data
 * allows it, tapping that image opens the phone dialer.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivetec.moon.ui.formedit.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;
import java.util.List;

import unnamed.ListItemData;

/**
 * 纯展示用的列表item view
 */

public class MNListItemView extends LinearLayout {

    public Context context;
    public TextView firstOrderLeftText; //第一行左边文字
    public TextView firstOrderRightText;//第一行右边文字
    public ImageView firstOrderLeftImg;//第一行左边图片
    public ImageView firstOrderRightImg;//第一行右边图片

    public MNFlowView secondGroup;//第二行标签列表

    public TextView thirdOrderLeftText;//第三行左边文字
    public TextView thirdOrderRightText;//第三行右边文字
    public ImageView thirdOrderLeftImg;//第三行右边图片


    public MNListItemView(Context context) {
        this(context, null);
    }

    public MNListItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MNListItemView);
        // bindViews inflates with this as the root, so the layout's views become children of this
        // LinearLayout before the lookups.
        bindViews(typedArray);
    }


    /**
     * find view
     *
     * @param typedArray
     */
    public final void bindViews(TypedArray typedArray) {
        LayoutInflater.from(context).inflate(R.layout.mn_list_item_view, this);

        firstOrderLeftText = (TextView) findViewById(R.id.mn_listitem_firstorder_lefttext);
        firstOrderRightText = (TextView) findViewById(R.id.mn_listitem_firstorder_righttext);
        firstOrderLeftImg = (ImageView) findViewById(R.id.mn_listitem_firstorder_leftimg);
        firstOrderRightImg = (ImageView) findViewById(R.id.mn_listitem_firstorder_rightimg);

        secondGroup = (MNFlowView) findViewById(R.id.mn_listitem_secondorder_group);

        thirdOrderLeftText = (TextView) findViewById(R.id.mn_listitem_thirdorder_lefttext);
        thirdOrderRightText = (TextView) findViewById(R.id.mn_listitem_thirdorder_righttext);
        thirdOrderLeftImg = (ImageView) findViewById(R.id.mn_listitem_thirdorder_leftimg);
    }

    public MNFlowView getSecondGroup() {
        return secondGroup;
    }

    public void setData(ListItemData data) {
        // Null leaves whatever an earlier call displayed.
        if(data==null) return;
        // Cleared first so repeated calls do not pile up labels from earlier data.
        secondGroup.removeAllViews();

        //  一行
        firstOrderLeftText.setText(data.getFirstOrderLeftText());//第一行左边文字
        firstOrderRightText.setText(data.getFirstOrderRightText());//第一行右边文字
        // The color is applied only when both the color and the text are non-empty; otherwise the
        // earlier text color stays. parseColor throws IllegalArgumentException for a string it
        // cannot parse.
        if (!TextUtils.isEmpty(data.getFirstOrderRightTextColor())&&!TextUtils.isEmpty(data.getFirstOrderRightText())) { //color不为空 和 右边文字不为空
            firstOrderRightText.setTextColor(Color.parseColor(data.getFirstOrderRightTextColor()));
        }
        thirdOrderLeftText.setText(data.getThirdOrderLefttext());//第三行左边文字
        thirdOrderRightText.setText(data.getThirdOrderRightText());//第三行右边文字

        int imgres = data.getFirstOrderLeftimgResources();
        // A resource id of 0 means no image. The top-left image then becomes GONE and frees its
        // space, while the other two images become INVISIBLE and keep theirs.
        if (imgres != 0) {
            firstOrderLeftImg.setImageDrawable(getResources().getDrawable(imgres));
            firstOrderLeftImg.setVisibility(View.VISIBLE);
        } else {
            firstOrderLeftImg.setVisibility(View.GONE);
        }//第一行左边图片

        int imgres2 = data.getFirstOrderRightimgResources();
        if (imgres2 != 0) {
            firstOrderRightImg.setImageDrawable(getResources().getDrawable(imgres2));
            firstOrderRightImg.setVisibility(View.VISIBLE);
        } else firstOrderRightImg.setVisibility(View.INVISIBLE);//第一行右边图片


        int imgres3 = data.getThirdOrderRightimgResources();
        if (imgres3 != 0) {
            thirdOrderLeftImg.setImageDrawable(getResources().getDrawable(imgres3));
            thirdOrderLeftImg.setVisibility(View.VISIBLE);
        } else {
            thirdOrderLeftImg.setVisibility(View.INVISIBLE);
        }//第三行右边图片

        // 第二行
        List<ListItemData.SecondOrderItem> secondStringList = data.getSecondOrderData();
        // A missing list is treated as empty so the click setup below still runs.
        if(secondStringList==null) secondStringList = Collections.emptyList();
        for (int i = 0; i < secondStringList.size(); i++) {

            ListItemData.SecondOrderItem item = secondStringList.get(i);
            // Show type 1 gives a plain gray 14sp text with 10px bottom padding; any other value
            // inflates the label layout.
            if(item.getShowType()==1){
                TextView textView = new TextView(this.context);
                textView.setPadding(0,0,0,10);
                textView.setText(item.getString());
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.gray4));
                secondGroup.addView(textView);
            }else{
                TextView tv_label = (TextView) LayoutInflater.from(this.context).inflate(R.layout.mn_listitem_lable_tv, null);
                String s = item.getString();
                tv_label.setText(s);
                secondGroup.addView(tv_label);
            }
        }
        // 拨打电话
        if (data.isCanClick()) {
            // The number is read when the image is tapped, not when setData runs; an empty number
            // only records the click. NEW_TASK is set because the stored context may not be an
            // Activity.
            firstOrderRightImg.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    String phoneNumber = data.getPhoneNum();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Intent intent = new Intent( "android.intent.action.DIAL",Uri.parse("tel:"+phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            // Clearing the listener matters when the view gets new data; otherwise a tap would
            // still dial the number from the earlier data.
            firstOrderRightImg.setOnClickListener(null);
        }
    }

}
