/*
 * Tells MultiTypeAdapter how many view types there are, which holder class serves each position
 * and whether a position is enabled.
 */
package com.evlarix.astrolabe.adapter;

public interface ViewTypeProvider {
    int getViewTypeCount();

    Class<? extends ItemViewHolder> getItemClass(int position);

    boolean isItemEnabled(int position);
}
