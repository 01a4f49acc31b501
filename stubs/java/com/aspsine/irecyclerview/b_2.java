// Stand-in for IRecyclerView (com.aspsine.irecyclerview; not served here): only the members this app calls.
package com.aspsine.irecyclerview;

/**
 * Name under which part of the app implements {@link OnLoadMoreListener}; some of those callers
 * implement the load as b(), the others as onLoadMore(). Each default runs the other, so an
 * implementer overrides exactly one of the two.
 */
public interface b_2 extends OnLoadMoreListener {
    @Override
    default void onLoadMore() {
        b();
    }

    default void b() {
        onLoadMore();
    }
}
