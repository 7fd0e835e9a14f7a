package unnamed;

import com.brivetec.moon.ui.refresh.MoonRefreshView;

/**
 * A load-more footer view that a MoonRefreshView shows under its list (CarFrendFooterView).
 */
public interface LoadMoreFooter {

    void showLoading();

    void onRefreshComplete();

    int getFooterHeight();

    void reset();

    void setLoadMoreEnabled(boolean enabled);

    boolean isShowing();

    /**
     * Links this footer to the MoonRefreshView whose list it sits under.
     */
    void bindRefreshView(MoonRefreshView moonRefreshView);

    void setPullEnabled(boolean enabled);

    void onRelease();
}
