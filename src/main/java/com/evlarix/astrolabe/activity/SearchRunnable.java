/*
 * Runs on the activity's message handler after a successful search. It shows the search layout and
 * attaches the close and result-tap listeners, which both share this runnable. It then reports
 * status 0 to the "setSearch" JavaScript callback.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;

import com.evlarix.astrolabe.R;

class SearchRunnable implements Runnable {
    final SearchCallback searchCallback;

    SearchRunnable(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void run() {
        searchCallback.activity.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        searchCallback.activity.findViewById(R.id.searchCloseButton).setOnClickListener(new CloseClickListener(this));
        searchCallback.activity.findViewById(R.id.searchLayout).setOnClickListener(new SearchResultClickListener(this));
        // JavaScript is notified only after both listeners are in place.
        searchCallback.activity.callbackToJs(searchCallback.activity.getCallback("setSearch"), null, 0);
    }
}
