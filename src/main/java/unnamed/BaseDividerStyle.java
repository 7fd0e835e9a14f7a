/*
 * Supplies default tab-switcher styling: zero divider margins and item spacing, an indicator
 * height of 2 and a divider thickness read from resources. Subclasses must decide the indicator
 * side margin and whether a bottom divider is drawn.
 */
package unnamed;

import android.view.View;

import com.brivetec.moon.sdk.app.R;
import com.brivetec.moon.sdk.base.Sdk;

public abstract class BaseDividerStyle<Model extends SwitcherItem> implements TabSwitcherStatus<Model> {

  @Override
  abstract public int getIndicatorLeftAndRightMargin();

  @Override
  public int dividerThickness() {
    // getDimension yields pixels as a float and the cast truncates, so 1.5 becomes 1.
    return (int) Sdk.app().getResources().getDimension(R.dimen.divider_thickness);
  }

  @Override
  public int dividerLeftMargin() {
    return 0;
  }

  public int dividerRightMargin() {
    return 0;
  }

  @Override
  public int getIndicatorHeight() {
    return 2;
  }

  @Override
  public int getBetweenItemsSpace() {
    return 0;
  }

  @Override
  public int getIndicatorColor() {
    return R.color.theme_color;
  }

  @Override
  abstract public boolean hasBottomDivider();

  public boolean onItemSwitch(View view, int index, Model item) {
    return false;
  }
}
