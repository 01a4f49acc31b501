/*
 * Handles the reply to the profile update and retries with a fresh token on code 432. It shares
 * ApiRequests.pendingCount with TokenRetryCallback to bound those retries.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.buddies.TokenManager;
import com.evlarix.astrolabe.utils.AccountSessionUtil;
import com.evlarix.astrolabe.utils.SettingsStore;

class ProfileUpdateCallback implements ResultCallback2<RequestPayload> {
    final ProfileSaveListener listener;

    ProfileUpdateCallback(ProfileSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(int statusCode, RequestPayload result) {
        // Success resets the shared retry counter, so a later 432 starts counting from zero.
        ApiRequests.pendingCount = 0;
        if (listener.callback != null)
            listener.callback.onComplete(statusCode, result);
    }

    @Override
    public void onException(ApiException exception) {
        // Code 432 clears the stored token and fetches a new one; counting from 0, four retries
        // run (counter 1 to 4), and the fifth 432 sees 4 > 3, resets the counter and reports the
        // error.
        if (exception.getCode() == 432) {
            SettingsStore.clearToken();
            if (ApiRequests.pendingCount > 3) {
                ApiRequests.pendingCount = 0;
                if (listener.callback != null)
                    listener.callback.onException(exception);
            } else {
                ApiRequests.pendingCount++;
                TokenManager.getInstance().getToken(new TokenRetryCallback(ProfileUpdateCallback.this));
            }
        } else if (exception.getCode() == 406) {
            AccountSessionUtil.showMinorWarning(listener.activity, exception.getMessage());
            if (listener.callback != null) {
                listener.callback.onException(exception);
            }
        } else {
            ApiRequests.pendingCount = 0;
            if (listener.callback != null) {
                listener.callback.onException(exception);
            }
        }
    }

    @Override
    public void onPreExecute() {
        if (listener.callback != null) {
            listener.callback.onPreExecute();
        }
    }
}
