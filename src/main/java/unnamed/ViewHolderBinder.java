/*
 * Single-method callback that fills a RecyclerView.ViewHolder for the given position.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 视图绑定函数式接口
 */
public interface ViewHolderBinder {
    void bind(RecyclerView.ViewHolder holder, int position);
}
