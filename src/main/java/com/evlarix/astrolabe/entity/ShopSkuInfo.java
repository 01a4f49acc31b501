/*
 * Holds one SKU's listing data as a plain bean whose setters store values unchanged; unlike every
 * other class here, it implements neither ApiModel nor Serializable.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class ShopSkuInfo {
    /**
     * brandId is an int while skuId and productId are longs, so copying a brand id from
     * ShopPrivilegeEntity.ShopBrandEntity, whose brandId is a long, needs a narrowing cast.
     */
    private int brandId;
    private String brand;
    private String shopName;
    private long skuId;
    private String img;
    private String name;
    private String skuName;
    /**
     * skuPrice and oriPrice are doubles defaulting to 0.0; nothing here checks that one is at most
     * the other.
     */
    private double skuPrice;
    private double oriPrice;
    /**
     * enable defaults to false, so a newly built instance reads as not enabled until
     * setEnable(true).
     */
    private boolean enable;
    private int privilegeId;
    /**
     * cnt, stockCnt and maxCnt are independent ints defaulting to 0; their setters do not clamp
     * cnt to stockCnt or maxCnt, so any limit must be enforced by the caller.
     */
    private int cnt;
    private int stockCnt;
    private int maxCnt;
    private long productId;
    private String rootAlias;
    private String actionLabel;
    private String actionUri;
    /**
     * Starts as an empty list, so getPrivilegeList is non-null unless a setter passes null; the
     * getter returns this same list, so changes made by callers are shared.
     */
    private ArrayList<ShopPrivilegeInfo> privilegeList = new ArrayList<>();

    public String getActionLabel() {
        return actionLabel;
    }

    public void setActionLabel(final String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public String getActionUri() {
        return actionUri;
    }

    public void setActionUri(final String actionUri) {
        this.actionUri = actionUri;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(final String brand) {
        this.brand = brand;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(final String img) {
        this.img = img;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public double getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(final double skuPrice) {
        this.skuPrice = skuPrice;
    }

    public double getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(final double oriPrice) {
        this.oriPrice = oriPrice;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(final boolean enable) {
        this.enable = enable;
    }

    public int getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(final int privilegeId) {
        this.privilegeId = privilegeId;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(final int cnt) {
        this.cnt = cnt;
    }

    public int getStockCnt() {
        return stockCnt;
    }

    public void setStockCnt(final int stockCnt) {
        this.stockCnt = stockCnt;
    }

    public int getMaxCnt() {
        return maxCnt;
    }

    public void setMaxCnt(final int maxCnt) {
        this.maxCnt = maxCnt;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(final long productId) {
        this.productId = productId;
    }

    public String getRootAlias() {
        return rootAlias;
    }

    public void setRootAlias(final String rootAlias) {
        this.rootAlias = rootAlias;
    }

    public ArrayList<ShopPrivilegeInfo> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(final ArrayList<ShopPrivilegeInfo> privilegeList) {
        this.privilegeList = privilegeList;
    }
}
