/*
 * Holds the tokens and expiry returned for a session and decides whether the token is still
 * usable.
 */
package com.evlarix.astrolabe.api;

import android.text.TextUtils;

public class TokenInfo implements ApiModel {
    private String refreshToken;
    private String openId;
    private String nonce;
    private long expireTime;
    private String token;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenId() {
        return openId;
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

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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
     * The upload action under the name PreferenceHelper and QiniuUploadHelper use for it.
     */
    public String getSessionId() {
        return refreshToken;
    }

    /**
     * Writes the same field as setRefreshToken, so session id and refresh token are one value and
     * setting either replaces the other.
     */
    public void setSessionId(String sessionId) {
        this.refreshToken = sessionId;
    }

    /**
     * Valid only when the token is non-empty and expireTime lies after System.currentTimeMillis.
     * With the default expireTime of 0 a token is never valid; a value of now plus 60000 stays
     * valid for about a minute.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(token) && expireTime > System.currentTimeMillis();
    }
}
