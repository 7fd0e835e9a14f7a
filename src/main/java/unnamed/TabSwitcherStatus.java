package unnamed;

import android.view.View;

/**
 * Look of a tab switcher: the tab views, the indicator under the selected tab and the bottom divider.
 */
public interface TabSwitcherStatus<Model extends SwitcherItem> {

    int getIndicatorLeftAndRightMargin();

    int dividerThickness();

    int dividerLeftMargin();

    int getIndicatorHeight();

    int getBetweenItemsSpace();

    int getIndicatorColor();

    boolean hasBottomDivider();

    /**
     * Layout inflated for each tab and handed to getItemView, or 0 when getItemView builds the view itself.
     */
    int getItemLayout();

    /**
     * Gets the tab's position and model and returns the view shown for that tab.
     */
    View getItemView(View view, int position, Model item);
}
