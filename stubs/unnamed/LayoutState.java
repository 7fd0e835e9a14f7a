/*
 * Stand-in for SuperSLIM's layout state (renamed vendor code; not served): views for adapter positions, taken from
 * its cache first and from the recycler otherwise.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.LayoutManager;

public class LayoutState {
    public final RecyclerView.Recycler recycler;
    public final RecyclerView.State recyclerState;
    public final boolean isLtr;
    public final SparseArray<View> viewCache = new SparseArray<>();

    public LayoutState(RecyclerView.Recycler recycler, RecyclerView.State recyclerState, boolean isLtr) {
        this.recycler = recycler;
        this.recyclerState = recyclerState;
        this.isLtr = isLtr;
    }

    public static class ItemView {
        public final View view;

        public ItemView(View view) {
            this.view = view;
        }

        public LayoutManager.LayoutParams getLayoutParams() {
            return (LayoutManager.LayoutParams) view.getLayoutParams();
        }
    }

    public ItemView getView(int position) {
        View view = viewCache.get(position);
        return new ItemView(view != null ? view : recycler.getViewForPosition(position));
    }

    public void cacheView(int position, View view) {
        viewCache.put(position, view);
    }

    public void decacheView(int position) {
        viewCache.remove(position);
    }

    public RecyclerView.State getRecyclerState() {
        return recyclerState;
    }
}
