// Stand-in for IRecyclerView (com.aspsine.irecyclerview; not served here): only the members this app calls.
package com.aspsine.irecyclerview;

/** Name under which part of the app implements {@link OnRefreshListener}. */
public interface d extends OnRefreshListener {
}
