// Stand-in for IRecyclerView (com.aspsine.irecyclerview; not served here): only the members this app calls.
package com.aspsine.irecyclerview;

/**
 * Optional callbacks for a refresh header view: {@link IRecyclerView} calls them on the view given
 * to setRefreshHeaderView when it implements this type.
 */
public interface RefreshTrigger {
    /** The header starts to open: by a pull, or {@code automatic} by setRefreshing(true). */
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    /** The header height changed to {@code moved}; {@code finished} when it reached its full height. */
    void onMove(boolean finished, boolean automatic, int moved);

    /** The list has started refreshing. */
    void onRefresh();

    /** The finger was lifted while the header was open. */
    void onRelease();

    /** Refreshing has finished (setRefreshing(false)); the header is about to close. */
    void onComplete();

    /** The header has closed fully. */
    void onReset();
}
