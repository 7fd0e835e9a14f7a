/*
 * Sub-menu that forwards each item-change notification to its parent menu after handling it
 * itself.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ParentNotifyingSubMenu extends SubMenuBuilder {

  public ParentNotifyingSubMenu(Context context, MenuBuilder menuBuilder, MenuItemImpl item) {
    super(context, menuBuilder, item);
  }

  @Override
  public void onItemsChanged(boolean structureChanged) {
    // The local update runs first, then the parent's; getParentMenu is cast to MenuBuilder, so the
    // parent must be one.
    super.onItemsChanged(structureChanged);
    ((MenuBuilder) getParentMenu()).onItemsChanged(structureChanged);
  }
}
