/*
 * Exposes an item's view along with its expanded and locked flags.
 */
package unnamed;

import android.view.View;

public interface ExpandableItem {
    View getView();

    boolean isExpanded();

    boolean isLocked();
}
