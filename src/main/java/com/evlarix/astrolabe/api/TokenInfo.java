package com.evlarix.astrolabe.api;

import android.text.TextUtils;

/**
 * A session token with its nonce and expiry.
 */
public class TokenInfo implements ApiModel {
    private String sessionId;
    private String nonce;
    private long expireTime;
    private String token;

    public String getSessionId() {
        return sessionId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getNonce() {
        return nonce;
    }

    public String getToken() {
        return token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * expireTime is compared with System.currentTimeMillis, so it must be epoch milliseconds. An
     * unset expiry of 0 or an empty token always counts as invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(token) && expireTime > System.currentTimeMillis();
    }
}
