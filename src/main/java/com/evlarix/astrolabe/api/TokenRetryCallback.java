/*
 * Continues the retry started by ProfileUpdateCallback after a 432: once a new token arrives, it
 * resends the profile with the original activity, person and callback.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.buddies.TokenManager;
import com.evlarix.astrolabe.entity.TokenEntity;

class TokenRetryCallback implements TokenManager.TokenCallback {
    final ProfileUpdateCallback updateCallback;

    TokenRetryCallback(ProfileUpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onException(ApiException exception) {
        // A failed token fetch ends the retry loop, so the shared counter goes back to 0 before
        // the error is reported.
        ApiRequests.pendingCount = 0;
        if (updateCallback.listener.callback != null) {
            updateCallback.listener.callback.onException(exception);
        }
    }

    @Override
    public void onSuccess(TokenEntity token) {
        ApiRequests.sendPersonInfoWithToken(updateCallback.listener.activity, updateCallback.listener.person, updateCallback.listener.callback);
    }
}
