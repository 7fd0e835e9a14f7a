/*
 * Serves as the load-more footer of a SwipeRecyclerView. It starts hidden, shows a load-more text
 * while more data may arrive, and hides itself once the list reports there is no more. The
 * recycler view hands over its LoadMoreListener through onWaitToLoadMore. A tap anywhere on the
 * footer calls that listener to ask for the next page and then reports the click to the Sensors
 * analytics helper.
 */
package cn.com.dranevex.car.ecology.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.dranevex.car.ecology.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * description: 首页的商品列表footerview
 */
public class HomeProductFooterView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {


    /**
     * 底部显示的文字
     */
    public TextView footerText;

    /**
     * 加载更多的监听器
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener;


    /**
     * 初始化
     */
    public HomeProductFooterView(Context context) {
        this(context, null);
    }

    public HomeProductFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Full width, with the height following the inflated text. The footer stays GONE and takes
        // no space until a load callback shows it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        // Converts 50 dp to pixels with rounding: at a density of 2.75 that is 137.5 + 0.5,
        // truncated to 138.
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density + 0.5));

        LinearLayout.inflate(getContext(), R.layout.car_listview_footer, this);
        footerText = (TextView) findViewById(R.id.car_listview_footer_text);

        setOnClickListener(this);
    }

    @Override
    public void onLoadFinish(boolean misLoading, boolean misNoMore) {
        if (!misNoMore) {
            setVisibility(VISIBLE);
            footerText.setVisibility(VISIBLE);
            footerText.setText(R.string.dash_custom_load_more);
        } else { //没有更多
            // INVISIBLE hides the text but keeps the footer's space in the list, unlike the GONE
            // used at construction.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onLoading() {
        // Shows the load-more text and makes the footer visible again even after it was hidden.
        setVisibility(VISIBLE);
        footerText.setVisibility(VISIBLE);
        footerText.setText(R.string.dash_custom_load_more);
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The listener exists only after onWaitToLoadMore has run, so a tap before that only
        // records the analytics event.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
