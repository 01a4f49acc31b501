/*
 * Declining the rebind dialog reports code 3 with no data to the page's thirdBound callback.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.utils.DialogUtils;

class CancelRebindListener implements DialogUtils.DialogCallback {
    final ThirdBindCallback callback;

    CancelRebindListener(ThirdBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(int which) {
        callback.activity.callbackToJs(callback.activity.getCallback("thirdBound"), null, 3);
    }
}
