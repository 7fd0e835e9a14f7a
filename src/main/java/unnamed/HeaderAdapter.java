package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Marker type with no members. VH ties it to a RecyclerView holder type.
 */
public abstract interface HeaderAdapter<VH extends RecyclerView.ViewHolder> {}
