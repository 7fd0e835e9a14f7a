package com.brivetec.moon.ui.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.LoadMoreFooter;

/**
 * Pull-to-refresh container around one content view: pulling the content down past the header's
 * height and releasing starts a refresh, which lasts until setRefreshing(false). With a child
 * RecyclerView and auto load-more it also asks for the next page when the list reaches its end.
 */
public class MoonRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(boolean isPullDown);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(boolean loadMore);
    }

    /**
     * The content moves half as far as the finger, counted past the touch slop.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private View headerView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean autoLoadMore;
    private boolean silenceLoadMore;
    private boolean loadComplete;
    private boolean dragging;
    private float startY;
    private int offset;
    private ValueAnimator animator;

    public MoonRefreshView(@NonNull Context context) {
        this(context, null);
    }

    public MoonRefreshView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * The view shown above the content while it is pulled down and while refreshing.
     */
    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            // Added on top of the children; applyOffset places it at the current offset.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            applyOffset(offset);
        }
    }

    public void setCustomHeaderView(View view) {
        setHeaderView(view);
    }

    /**
     * The view shown at the bottom while the next page loads (unless load-more is silent).
     */
    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            // Hidden until a load-more begins.
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * Watches the list: with auto load-more on, scrolling to its end asks the OnLoadMoreListener
     * for the next page.
     */
    public void setChildRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy > 0 is a downward scroll; canScrollVertically(1) false means the list is at
                // its end. Each call adds another listener.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setSilenceLoadMore(boolean silenceLoadMore) {
        this.silenceLoadMore = silenceLoadMore;
    }

    /**
     * true once the last page is in: no further load-more is asked for until it is set false.
     */
    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public void finishLoadMore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    private void loadMore() {
        // Only one load at a time, and none while refreshing, after the last page, with auto
        // load-more off or with no listener. finishLoadMore clears loadingMore.
        if (!autoLoadMore || loadingMore || loadComplete || refreshing || onLoadMoreListener == null) {
            return;
        }
        loadingMore = true;
        if (footerView != null && !silenceLoadMore) {
            footerView.setVisibility(VISIBLE);
            if (footerView instanceof LoadMoreFooter) {
                ((LoadMoreFooter) footerView).showLoading();
            }
        }
        // Always true from this path.
        onLoadMoreListener.onLoadMore(true);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean getRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the refreshing header; the OnRefreshListener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Slides the header fully into view, or back out at 0.
        animateTo(refreshing ? headerHeight() : 0);
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    /**
     * Shows the refreshing header and calls the OnRefreshListener, as a pull would.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(true);
        }
    }

    /**
     * The first child that is neither header nor footer is the content; null if there is none.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        if (headerView == null) {
            return 0;
        }
        int height = headerView.getMeasuredHeight();
        // Until the header is measured, 60 dp is used, e.g. 180 px at density 3.
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void applyOffset(int value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (headerView != null) {
            // The header's bottom edge follows the content's top edge. INVISIBLE rather than GONE
            // keeps it measured.
            headerView.setTranslationY(value - headerHeight());
            headerView.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            // Cancelling first keeps two animations from writing the offset together.
            animator.cancel();
        }
        // Starting from the current offset lets a release mid-pull slide on from there.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> applyOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private boolean canPull() {
        View content = content();
        // A pull only starts while the content cannot scroll further up.
        return isEnabled() && !refreshing && headerView != null
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && ev.getY() - startY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once a downward move passes the touch slop, later events go to this view, not the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // Takes the gesture from DOWN only when a pull could start.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && ev.getY() - startY > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // With a slop of 24 px, a finger 224 px below startY gives an offset of 100.
                    applyOffset((int) Math.max(0, (ev.getY() - startY - touchSlop) * DRAG_RATE));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // CANCEL always springs back. A release at or past the header height starts a
                    // refresh and keeps the header shown.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight()) {
                        autoRefresh();
                    } else {
                        animateTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }
}
