/*
 * Groups an item id, a click URL, a price label and a TBKCouponInfo for one shop entry, and can be
 * serialized.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class TBKShopInfo implements Serializable {
    private String tbItemId;
    private String tbkClickUrl;
    private String priceLabel;
    /**
     * Null until setCouponInfo is called, unlike the item list inside TBKCouponInfo, which starts
     * out empty; check this field for null before calling getItems on it.
     */
    private TBKCouponInfo couponInfo;

    public TBKCouponInfo getCouponInfo() {
        return couponInfo;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getTbItemId() {
        return tbItemId;
    }

    public String getTbkClickUrl() {
        return tbkClickUrl;
    }

    public void setCouponInfo(TBKCouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    public void setTbItemId(String tbItemId) {
        this.tbItemId = tbItemId;
    }

    public void setTbkClickUrl(String tbkClickUrl) {
        this.tbkClickUrl = tbkClickUrl;
    }
}
