/*
 * Confirming the rebind dialog repeats bindSns with the stored type, id and token, passing true as
 * the last argument.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.utils.DialogUtils;

class ConfirmRebindListener implements DialogUtils.DialogCallback {
    final ThirdBindCallback callback;

    ConfirmRebindListener(ThirdBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(int which) {
        callback.activity.bindSns(callback.snsType, callback.snsId, callback.token, true);
    }
}
