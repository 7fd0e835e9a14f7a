/*
 * Stand-in for the pull-to-refresh list library's base adapter (renamed vendor code; not served); only its type
 * is tested.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {}
