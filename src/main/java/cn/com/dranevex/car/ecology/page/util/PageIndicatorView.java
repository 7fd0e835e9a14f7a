package cn.com.dranevex.car.ecology.page.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The strip under a row of equal tabs: draws the indicator bitmap (one tab wide) under the selected
 * tab, slides it while the ViewPager scrolls, and passes the pager's events on to one listener.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    public Bitmap indicatorPointer;
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public int position;
    public float positionOffset;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public boolean hasIndicatorPointer() {
        return indicatorPointer != null;
    }

    public void setIndicatorPointer(Bitmap indicatorPointer) {
        this.indicatorPointer = indicatorPointer;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the old pager first, so this view never hears two pagers.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // Starts at the pager's current page, so the indicator is placed right before any
            // scroll.
            position = viewPager.getCurrentItem();
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // A settled page has no offset; a leftover fraction would draw the indicator between two
        // tabs.
        positionOffset = 0;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a bitmap nothing is drawn.
        if (indicatorPointer == null) {
            return;
        }
        // Each tab counts as one bitmap wide: page 2 at offset 0.5 puts the left edge at padding
        // plus 2.5 widths.
        float left = getPaddingLeft() + (position + positionOffset) * indicatorPointer.getWidth();
        // Drawn flush with the bottom edge of the view.
        canvas.drawBitmap(indicatorPointer, left, getHeight() - indicatorPointer.getHeight(), null);
    }
}
