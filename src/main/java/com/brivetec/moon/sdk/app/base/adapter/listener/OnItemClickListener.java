package com.brivetec.moon.sdk.app.base.adapter.listener;

/**
 * The position is the adapter position at the moment of the click.
 */
public interface OnItemClickListener<T> {
    /**
     * @return true when the click is consumed; the adapter then skips the holder's own onClick
     */
    boolean onItemClick(int position, T data);
}
