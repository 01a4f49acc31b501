/*
 * Continuation for the avatar upload that PersonSyncCallback starts. On success it saves the
 * uploaded URL in preferences, puts that URL on the person as the photo, and calls syncPerson
 * again so the profile is sent with it. Upload errors go straight to the wrapped callback.
 */
package com.evlarix.astrolabe.utils;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.listener.Callback;
import com.evlarix.astrolabe.network.ApiException;

class PhotoUploadCallback implements Callback<QiniuUploadResp> {

    final PersonSyncCallback syncCallback;

    PhotoUploadCallback(PersonSyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    @Override
    public void onError(ApiException e) {
        if (syncCallback.callback != null) {
            syncCallback.callback.onError(e);
        }
    }

    @Override
    public void onSuccess(QiniuUploadResp qiniuUploadResp) {
        PreferenceHelper.setPicp(MyApplication.getInstance().getApplicationContext(), qiniuUploadResp.getUrl());
        syncCallback.person.setPhoto(qiniuUploadResp.getUrl());
        AstroUtils.syncPerson(syncCallback.activity, syncCallback.person, syncCallback.callback);
    }

    @Override
    public void onComplete() {

    }
}
