/*
 * Finds each item's column, from the staggered layout's span index or from position modulo
 * spanCount. It then sets left and right offsets that share the gaps evenly, with a full spacing
 * on both outer edges.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Equal gaps of spacing pixels between the columns of a spanCount-column grid and along its outer
 * edges, plus spacing below every item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public SpacingItemDecoration(Context context, int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
        } else {
            int position = parent.getChildAdapterPosition(view);
            // The position is negative while an item is being removed, and column 0 is used then.
            column = position < 0 ? 0 : position % spanCount;
        }
        // Example with spacing 12 and spanCount 3: the columns get left/right of 12/4, 8/8 and
        // 4/12, so every gap between items and both outer edges come to 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
