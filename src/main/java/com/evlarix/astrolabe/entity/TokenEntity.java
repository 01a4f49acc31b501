/*
 * Keeps a uuid, a token and an expiry time.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;

public class TokenEntity {
    String uuid;
    String token;
    long time;

    public long getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns true only for a non-blank token and an expiry, in seconds, later than the current
     * time. For example, time 1000 passes with the clock at 999500 ms (999 s) but fails at 1000000
     * ms, because the test is strict.
     */
    public boolean isValid() {
        return StringUtil.isNotBlank(token) &&
                time > System.currentTimeMillis() / 1000;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
