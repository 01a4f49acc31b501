// Stand-in for IRecyclerView (com.aspsine.irecyclerview; not served here): only the members this app calls.
package com.aspsine.irecyclerview;

/** Called when the list starts refreshing (pulled past the header, or setRefreshing(true)). */
public interface OnRefreshListener {
    void onRefresh();
}
