/*
 * Sets per-item offsets so that every column gets an equal share of the horizontal gaps, and every
 * row except the first gets a gap above it. Column, span size and row come from a
 * GridLayoutManager's span lookup. Any other layout manager is treated as one column.
 */
package com.drasatec.webview02.activitys.adapters.decorations;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距（只在格子之间，不含四周）
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so it gets no
        // offset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // These defaults describe a single column, where the row equals the adapter position.
        int spanCount = 1, column = 0, spanSize = 1, row = position;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        // Shares the gap across columns, e.g. spacing 12 with 3 spans gives column 0 left 0 right
        // 8, column 1 left 4 right 4, column 2 left 8 right 0; every inner gap is 12 and the outer
        // edges are 0.
        outRect.left = column * mHorizontalSpacing / spanCount;
        // Adding spanSize makes a cell that covers several columns take the right offset of its
        // last column.
        outRect.right = mHorizontalSpacing - (column + spanSize) * mHorizontalSpacing / spanCount;
        outRect.top = row > 0 ? mVerticalSpacing : 0;
        outRect.bottom = 0;
    }
}
