/*
 * Runs after ProfileSaveListener uploads a local photo: it stores the uploaded URL in settings,
 * puts it on the person and resends the profile through ApiRequests with the same activity and
 * callback.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.utils.SettingsStore;

class PhotoUploadCallback implements ResultCallback2<QiniuUploadResp> {
    final ProfileSaveListener outer;

    PhotoUploadCallback(ProfileSaveListener outer) {
        this.outer = outer;
    }

    @Override
    public void onComplete(int statusCode, QiniuUploadResp result) {
        SettingsStore.saveUserPhoto(MyApplication.getInstance().getApplicationContext(), result.getUrl());
        outer.person.setPhoto(result.getUrl());
        ApiRequests.sendPersonInfoWithToken(outer.activity, outer.person, outer.callback);
    }

    @Override
    public void onException(ApiException exception) {
        if (outer.callback != null)
            outer.callback.onException(exception);
    }

    /**
     * Empty, so the start of the upload is not forwarded to the caller.
     */
    @Override
    public void onPreExecute() {

    }
}
