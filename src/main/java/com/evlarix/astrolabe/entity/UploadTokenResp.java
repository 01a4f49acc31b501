/*
 * Holds an upload token response (action, uid, token, expiry) as an ApiModel, and validate()
 * reports whether the token is still usable.
 */
package com.evlarix.astrolabe.entity;

import android.text.TextUtils;

import com.evlarix.astrolabe.api.ApiModel;

public class UploadTokenResp implements ApiModel {
    private String action;
    private long expires;
    private String uid;
    /**
     * Stored in snake_case; the getter is getUploadToken, while the setter keeps the name
     * setUpload_token.
     */
    private String upload_token;

    public String getAction() {
        return action;
    }

    public long getExpires() {
        return expires;
    }

    public String getUid() {
        return uid;
    }

    public String getUploadToken() {
        return upload_token;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    /**
     * Returns true only when the token is non-null and non-empty and expires lies after
     * System.currentTimeMillis(), so expires must hold epoch milliseconds; for example, an unset
     * expires of 0 always yields false.
     */
    public boolean validate() {
        if (!TextUtils.isEmpty(upload_token) && expires > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }
}
