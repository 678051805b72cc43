/*
 * The RecyclerView calls it for each item during layout. It takes the item's column from a grid or
 * staggered-grid layout manager, treats any other manager as one column, and fills outRect with
 * that item's four gaps.
 */
package com.zenvavex.coffeelife.views;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a gap of the given pixels round the items of a vertical list or grid: between columns and
 * at both side edges, below each item and above the first row. With several columns the side gaps
 * are split so every column keeps the same width.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int column = 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams
                && parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
        } else if (params instanceof GridLayoutManager.LayoutParams
                && parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
        }
        // A negative span index is treated as column 0.
        if (column < 0) {
            column = 0;
        }

        // Left shrinks and right grows by space/spanCount per column. Example: space 12 with 3
        // columns gives column 0 12 and 4, column 1 8 and 8, column 2 4 and 12, so neighbours add
        // up to 12. Integer division can drop a pixel when space is not a multiple of spanCount.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        int position = parent.getChildAdapterPosition(view);
        // Only the first spanCount adapter positions get a top gap; an item with no adapter
        // position reports -1 and gets none.
        if (position >= 0 && position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
