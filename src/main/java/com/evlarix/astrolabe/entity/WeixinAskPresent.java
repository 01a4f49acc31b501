/*
 * Holds share content (URL, thumbnail URL, title, tips), an expiry value and a list of PayInfo
 * entries, reached only through getters and setters. The class is both an ApiModel and
 * Serializable.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class WeixinAskPresent implements ApiModel, Serializable {

    private String shareUrl;
    private String shareThumbUrl;
    private String shareTitle;
    /**
     * Stored as a raw long; this class never compares it with any clock.
     */
    private long expireAt;
    private String shareTips;
    /**
     * Starts as an empty list, so getPayInfos returns non-null until setPayInfos passes null; the
     * getter returns this same list.
     */
    private ArrayList<PayInfo> payInfos = new ArrayList<>();

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareThumbUrl() {
        return shareThumbUrl;
    }

    public void setShareThumbUrl(String shareThumbUrl) {
        this.shareThumbUrl = shareThumbUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getShareTips() {
        return shareTips;
    }

    public void setShareTips(String shareTips) {
        this.shareTips = shareTips;
    }

    public ArrayList<PayInfo> getPayInfos() {
        return payInfos;
    }

    public void setPayInfos(ArrayList<PayInfo> payInfos) {
        this.payInfos = payInfos;
    }

}
