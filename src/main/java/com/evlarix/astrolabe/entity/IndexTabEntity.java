/*
 * API model for one tab: normal and selected strings, a uri, and a begin time and an expiry time
 * as longs. Values are stored as given; nothing here compares the times with a clock or checks
 * that begin comes before expiry.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class IndexTabEntity implements ApiModel {
    private String normal;
    private String selected;
    private String uri;
    private long beginTime;
    private long expiredTime;

    public long getBeginTime() {
        return beginTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getNormal() {
        return normal;
    }

    public String getSelected() {
        return selected;
    }

    public String getUri() {
        return uri;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
