/*
 * Turns a position into a scroll distance with CircleLayoutManager.offsetOf and lets RecyclerView
 * animate the horizontal scroll.
 */
package com.evlarix.astrolabe.view.CircleLayout;

import androidx.recyclerview.widget.RecyclerView;

public class CircleLayoutHelper {
    /**
     * Smoothly turns a list laid out by CircleLayoutManager until the item at position sits on top
     * of the arc. Other layout managers and positions outside the adapter are ignored.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof CircleLayoutManager) || position < 0 || position >= manager.getItemCount()) {
            return;
        }
        // The distance already carries the reverseLayout sign and scrollHorizontallyBy flips it
        // back, so the fan turns toward the position in both layouts.
        recyclerView.smoothScrollBy(((CircleLayoutManager) manager).offsetOf(position), 0);
    }
}
