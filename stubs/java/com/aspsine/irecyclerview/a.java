// Stand-in for IRecyclerView (com.aspsine.irecyclerview; not served here): only the members this app calls.
package com.aspsine.irecyclerview;

import android.view.View;

/** Name under which part of the app extends {@link IViewHolder}. */
public abstract class a extends IViewHolder {
    public a(View itemView) {
        super(itemView);
    }
}
