/*
 * Holds the single share tips string.
 */
package com.evlarix.astrolabe.entity;

public class ShareParams {
    private String shareTips;

    public String getShareTips() {
        return shareTips;
    }

    public void setShareTips(String shareTips) {
        this.shareTips = shareTips;
    }
}
