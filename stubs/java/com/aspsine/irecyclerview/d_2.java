// Stand-in for IRecyclerView (com.aspsine.irecyclerview; not served here): only the members this app calls.
package com.aspsine.irecyclerview;

/**
 * Name under which part of the app implements {@link OnRefreshListener}; some of those callers
 * implement the refresh as a(), the others as onRefresh(). Each default runs the other, so an
 * implementer overrides exactly one of the two.
 */
public interface d_2 extends OnRefreshListener {
    @Override
    default void onRefresh() {
        a();
    }

    default void a() {
        onRefresh();
    }
}
