// Stand-in for IRecyclerView (com.aspsine.irecyclerview; not served here): only the members this app calls.
package com.aspsine.irecyclerview;

/** Called when the list is scrolled to its last item. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
