/*
 * Closes the activity's page when the search close button is tapped, reaching the activity through
 * the runnable's callback.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SearchRunnable searchRunnable;

    CloseClickListener(SearchRunnable searchRunnable) {
        this.searchRunnable = searchRunnable;
    }

    @Override
    public void onClick(View v) {
        searchRunnable.searchCallback.activity.closePage();
    }
}
