/*
 * Shows a tab strip: a row of equal-width tab views built from dataSet by a TabSwitcherStatus,
 * laid over a 2 dp PageIndicatorView at the bottom. Tabs are built only once both the status and
 * the data are present, by whichever of the two setters runs second. A tab click updates the
 * selection and moves the ViewPager; page events coming from the indicator are forwarded to an
 * outer listener. The indicator pointer bitmap is created during layout, with its width split
 * across the tabs, and an optional divider is drawn along the top edge.
 */
package cn.com.dranevex.car.ecology.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.viewpager.widget.ViewPager;

import cn.com.dranevex.car.ecology.page.util.PageIndicatorView;

import com.brivetec.moon.sdk.app.R;
import com.brivetec.moon.sdk.base.util.DensityUtil;
import com.brivetec.moon.sdk.util.ArrayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.SwitcherItem;
import unnamed.TabSwitcherStatus;

public class TabSwitcherView<Model extends SwitcherItem> extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Supplies the tab views, divider and indicator sizes; stays null until setSwitcherTabStatus
     * runs.
     */
    public TabSwitcherStatus switcherStatus;
    public Paint dividerPaint;
    public List<Model> dataSet = new ArrayList<>();
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public PageIndicatorView indicatorView;
    public LinearLayout tabContainer;

    public TabSwitcherView(Context context) {
        super(context);
        initView();
    }

    public TabSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabSwitcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // A ViewGroup skips onDraw by default; this call enables it so the divider can be drawn.
        setWillNotDraw(false);
        setBackgroundResource(R.color.white);
        // A default indicator is created here, so indicatorView is not null after construction.
        attachIndicator(null);
    }

    public List<Model> getDataSet() {
        return dataSet;
    }

    public PageIndicatorView getPageIndicatorView() {
        return indicatorView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // This is the index rebuildTabs stored under sdk_tag_index. The switcher updates first,
        // then the pager moves.
        int index = (int) view.getTag(R.id.sdk_tag_index);
        selectTab(index);
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (switcherStatus != null && switcherStatus.hasBottomDivider()) {
            // The divider runs along the top edge, from dividerLeftMargin to the right edge,
            // dividerThickness pixels tall.
            canvas.drawRect(switcherStatus.dividerLeftMargin(), 0, getWidth(),
                    switcherStatus.dividerThickness(), dividerPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //判断指示器是否已设置Bitmap
        if (!indicatorView.hasIndicatorPointer()) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (isInEditMode()) {
                // In edit mode fixed numbers are used: a 10 px inset, 3 slots and a height of 20
                // dp.
                indicatorView.setIndicatorPointer(createIndicatorBitmap(width, 10, 3, 20, switcherStatus.getIndicatorColor()));
            } else {
                // Without tabs there is no width to share yet; the next layout after the data
                // builds it.
                if (switcherStatus != null && !dataSet.isEmpty()) {
                    indicatorView.setIndicatorPointer(createIndicatorBitmap(width, switcherStatus.getIndicatorLeftAndRightMargin(),
                            dataSet.size(), switcherStatus.getIndicatorHeight(), switcherStatus.getIndicatorColor()));
                }
            }
            indicatorView.invalidate();
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setDateSet(List list) {
        // An empty list hides the whole strip and leaves the previous dataSet and tabs unchanged.
        if (ArrayUtil.isEmpty(list)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        dataSet.clear();
        dataSet.addAll(list);
        // Without a status the list is kept, and setSwitcherTabStatus builds the tabs from it.
        if (switcherStatus == null) {
            return;
        }
        rebuildTabs();
        // Posted so the indicator moves after the new tabs are laid out. The last checked item
        // wins, and index 0 is used when no item is checked.
        post(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                for (int i = 0; i < dataSet.size(); i++) {
                    SwitcherItem item = dataSet.get(i);
                    if (item.isCheck) {
                        index = i;
                    }
                }
                indicatorView.onPageSelected(index);
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setPageIndicatorView(PageIndicatorView indicatorView) {
        attachIndicator(indicatorView);
        invalidate();
    }

    /**
     * Rebuilds the divider paint from the new status, and also rebuilds the tabs when data has
     * already arrived.
     */
    public void setSwitcherTabStatus(TabSwitcherStatus switcherStatus) {
        this.switcherStatus = switcherStatus;
        initDividerPaint();
        if (ArrayUtil.isEmpty(dataSet)) {
            return;
        }
        rebuildTabs();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This view is registered as the indicator's page listener; its onPage methods forward
        // each event to pageChangeListener.
        indicatorView.setViewPager(this.viewPager);
        indicatorView.setOnPageChangeListener(this);
    }

    /**
     * 绘制indicatorView
     */
    public void attachIndicator(PageIndicatorView indicatorView) {
        // The indicator it replaces leaves this view.
        if (this.indicatorView != null) {
            removeView(this.indicatorView);
        }
        if (indicatorView == null) {
            this.indicatorView = new PageIndicatorView(getContext());
        } else {
            this.indicatorView = indicatorView;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(2));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        // Indicator is 2 dp high and sits at the bottom; it is added before tabContainer, so the
        // tabs are drawn over it. One that already has a parent stays where its layout put it.
        if (this.indicatorView.getParent() == null) {
            addView(this.indicatorView, 0, lp);
        }
    }

    /**
     * Requires a non-null switcherStatus. The container is created once and cleared on later
     * calls. Each tab gets width 0 and weight 1 so the tabs share the row equally,
     * getBetweenItemsSpace goes before every tab except the first, and each tab's index is stored
     * as a tag for onClick.
     */
    public final void rebuildTabs() {
        if (tabContainer != null) {
            tabContainer.removeAllViews();
        } else {
            tabContainer = new LinearLayout(getContext());
            LayoutParams lpContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(tabContainer, lpContainer);
        }

        for (int i = 0; i < dataSet.size(); i++) {
            SwitcherItem item = dataSet.get(i);
            View view = null;
            // A positive layout id is inflated and passed to getItemView to fill in; otherwise
            // getItemView receives null and must build the view itself.
            if (switcherStatus.getItemLayout() > 0) {
                view = View.inflate(getContext(), switcherStatus.getItemLayout(), null);
            }
            view = switcherStatus.getItemView(view, i, item);
            LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lpItem.weight = 1;
            if (i != 0) {
                lpItem.leftMargin = switcherStatus.getBetweenItemsSpace();
            }
            view.setOnClickListener(this);
            view.setTag(R.id.sdk_tag_index, i);
            tabContainer.addView(view, lpItem);
        }
    }

    /**
     * The pointer width is right / titleCount. When that quotient or the height is not positive,
     * the bitmap falls back to 1 px wide and 1 dp high. titleCount must not be 0, or the division
     * throws ArithmeticException.
     */
    public Bitmap createIndicatorBitmap(int right, int left, int titleCount, int height, @ColorRes int color) {
        int width = 1;
        int minHeight = 1;
        if (right / titleCount > 0 && height > 0) {
            width = right / titleCount;
            minHeight = height;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, DensityUtil.dip2px(minHeight), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(color));
        paint.setStrokeWidth(1);
        // The bar is inset by left on both sides. With right 1080, 3 tabs and left 98, the bitmap
        // is 360 px wide and the bar runs from 98 to 262.
        RectF rectF = new RectF(left, 0, width - left, DensityUtil.dip2px(minHeight));
        //画圆角矩形，第一个参数为图形显示区域、第二个参数和第三个参数分别是水平圆角半径和垂直园角半径
        canvas.drawRoundRect(rectF, DensityUtil.dip2px(minHeight), DensityUtil.dip2px(minHeight), paint);
        canvas.restore();
        return bitmap;
    }

    public final void initDividerPaint() {
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerPaint.setColor(getResources().getColor(R.color.divider));
        // The stroke width follows the divider thickness only when a status is set.
        if (switcherStatus != null) {
            dividerPaint.setStrokeWidth(switcherStatus.dividerThickness());
        }
    }

    public void selectTab(int position) {
        // Positions that ArrayUtil.largerSize rejects are ignored.
        if (!ArrayUtil.largerSize(dataSet, position)) {
            return;
        }
        //重置选中状态
        for (Model model : dataSet) {
            model.isCheck = false;
        }

        dataSet.get(position).isCheck = true;
        // Without a status only the flags change, and no view is refreshed.
        if (switcherStatus == null) {
            return;
        }
        //重新绘制view
        for (int i = 0; i < dataSet.size(); i++) {
            SwitcherItem item = dataSet.get(i);
            // Existing views are passed back to getItemView so they are updated in place; indices
            // that have no view are skipped.
            if (tabContainer.getChildCount() > i) {
                switcherStatus.getItemView(tabContainer.getChildAt(i), i, item);
            }
        }
    }
}
