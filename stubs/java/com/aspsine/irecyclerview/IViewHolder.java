// Stand-in for IRecyclerView (com.aspsine.irecyclerview; not served here): only the members this app calls.
package com.aspsine.irecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** View holder for the items of an adapter given to {@link IRecyclerView#setIAdapter}. */
public abstract class IViewHolder extends RecyclerView.ViewHolder {
    public IViewHolder(View itemView) {
        super(itemView);
    }
}
