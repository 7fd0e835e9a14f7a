/*
 * Stand-in for SuperSLIM's sectioned layout manager (not served; its members obfuscated as the tree calls them):
 * the layout params that tell a header (a) and its section's first position (b()), and the fill directions. It
 * lays out nothing itself; the tree's section layout helpers place the items.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends RecyclerView.LayoutManager {

    public enum Direction {
        START,
        END
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /** Whether the item is its section's header. */
        public boolean a;
        /** The adapter position of the section's first item. */
        public int firstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public int b() {
            return firstPosition;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return new LayoutParams(context, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }
}
