package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies direction flags for each item in a RecyclerView.
 */
public interface SwipeFlagProvider {

    /**
     * Returns the swipe direction flags for the given item.
     */
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * Returns the drag direction flags for the given item.
     */
    public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
