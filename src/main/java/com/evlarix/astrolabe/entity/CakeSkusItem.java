/*
 * Serializable state of one SKU: id, stock, order limits, current, original and promotional
 * prices, promotion start and expiry times with their texts, a selection flag and a list of
 * AccessoryInfo privileges. Fields are plain storage with getters and setters. No method compares
 * the prices or times, or checks that minOrder stays at or below maxOrder.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeSkusItem implements Serializable{
    private String skuId;
    private int stockCnt;
    /**
     * The order limits default to a range of 1 to 10000 when their setters are never called;
     * setMaxOrder and setMinOrder accept any int without a check.
     */
    private int maxOrder = 10000;
    private int minOrder = 1;
    private double price;
    private double promotionPrice;
    private double priceOri;
    /**
     * The promotion start and expiry times default to 0 and are stored as long values, with no
     * unit enforced here. Each time has a matching description string, and the setters do not keep
     * a time and its description in sync.
     */
    private long promotionExpireAt = 0;
    private String promotionExpireDescription;
    private long promotionStartAt = 0;
    private String promotionStartDescription;
    private boolean supportCustom;
    private String skuDescription;
    /**
     * Backed by the isSelected field, but the accessors are named isSelected and setSelected, so
     * JavaBeans-style tools see a property called selected.
     */
    private   boolean isSelected;
    /**
     * Starts as an empty list rather than null, so getSkuPrivilegeList returns a usable list
     * unless setSkuPrivilegeList is passed null. The getter returns the list itself, not a copy.
     */
    private ArrayList<AccessoryInfo> skuPrivilegeList = new ArrayList<>();
    /**
     * Defaults to 0; only its own getter and setter touch it here.
     */
    private long diffTime = 0;
    private String img;

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    public int getMinOrder() {
        return minOrder;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceOri() {
        return priceOri;
    }

    public long getPromotionExpireAt() {
        return promotionExpireAt;
    }

    public String getPromotionExpireDescription() {
        return promotionExpireDescription;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public long getPromotionStartAt() {
        return promotionStartAt;
    }

    public String getPromotionStartDescription() {
        return promotionStartDescription;
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    public String getSkuId() {
        return skuId;
    }

    public ArrayList<AccessoryInfo> getSkuPrivilegeList() {
        return skuPrivilegeList;
    }

    public int getStockCnt() {
        return stockCnt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSupportCustom() {
        return supportCustom;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    public void setMinOrder(int minOrder) {
        this.minOrder = minOrder;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceOri(double priceOri) {
        this.priceOri = priceOri;
    }

    public void setPromotionExpireAt(long promotionExpireAt) {
        this.promotionExpireAt = promotionExpireAt;
    }

    public void setPromotionExpireDescription(String promotionExpireDescription) {
        this.promotionExpireDescription = promotionExpireDescription;
    }

    public void setPromotionPrice(double promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public void setPromotionStartAt(long promotionStartAt) {
        this.promotionStartAt = promotionStartAt;
    }

    public void setPromotionStartDescription(String promotionStartDescription) {
        this.promotionStartDescription = promotionStartDescription;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSkuDescription(String skuDescription) {
        this.skuDescription = skuDescription;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuPrivilegeList(ArrayList<AccessoryInfo> skuPrivilegeList) {
        this.skuPrivilegeList = skuPrivilegeList;
    }

    public void setStockCnt(int stockCnt) {
        this.stockCnt = stockCnt;
    }

    public void setSupportCustom(boolean supportCustom) {
        this.supportCustom = supportCustom;
    }
}
