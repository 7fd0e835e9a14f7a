/*
 * Supplies a load-more footer for a list driven through the LoadMoreFooter interface: it inflates
 * a layout holding one TextView and switches that text between a loading string and a no-more
 * string. Only the text-changing methods and the height and showing queries do any work. The other
 * interface callbacks have empty bodies, so this class keeps no enabled, pull or release state.
 */
package cn.com.dranevex.car.ecology.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranevex.car.ecology.R;

import com.brivetec.moon.ui.refresh.MoonRefreshView;

import unnamed.LoadMoreFooter;

public class CarFrendFooterView extends LinearLayout implements LoadMoreFooter {

    public Context context;
    public TextView footerText;
    /**
     * Starts true and is not assigned anywhere in this class, so isShowing reports true unless
     * outside code changes the field.
     */
    public boolean showing = true;

    public CarFrendFooterView(Context context) {
        super(context);
        initView(context);
    }

    public CarFrendFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater factory = LayoutInflater.from(this.context);
        // Inflating with this view as root attaches the layout to this LinearLayout and returns
        // this view itself, so the lookup below searches the footer's own children.
        ViewGroup header = (ViewGroup) factory.inflate(R.layout.car_listview_footer, this);
        footerText = (TextView) header.findViewById(R.id.car_listview_footer_text);

    }

    /**
     * 设置footer状态为加载更多中
     */
    @Override
    public void showLoading() {
        footerText.setText(R.string.dash_custom_load_more);
    }

    /**
     * 设置footer状态为没有更多数据
     */
    public void showNoMoreText() {
        footerText.setText(R.string.dash_custom_load_nomore);
    }

    /**
     * 设置footer状态为已加载全部
     */
    public void showLoadFinished() {
        // Reuses the no-more string, so the finished state and the no-more state look the same.
        showNoMoreText();
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public int getFooterHeight() {
        // Reports the height from the last measure pass, which is 0 before the footer has been
        // measured.
        return getMeasuredHeight();
    }

    @Override
    public void reset() {

    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {

    }

    @Override
    public boolean isShowing() {
        return this.showing;
    }

    @Override
    public void bindRefreshView(MoonRefreshView moonRefreshView) {

    }

    @Override
    public void setPullEnabled(boolean enabled) {

    }

    @Override
    public void onRelease() {

    }
}
