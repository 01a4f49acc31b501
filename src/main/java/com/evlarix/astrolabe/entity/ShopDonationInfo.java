/*
 * Describes one donated item for a shop as an ApiModel: name, SKU id and name, image, uri, a cnt
 * value and two prices, all set and read through unchecked accessors.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class ShopDonationInfo implements ApiModel {
    private int cnt;
    private String img;
    private String name;
    /**
     * Both prices are binary doubles, so decimal amounts such as 0.1 are stored approximately and
     * sums can pick up rounding error; no ordering between price and oriPrice is enforced by the
     * setters.
     */
    private double oriPrice;
    private double price;
    /**
     * An int, so ids above Integer.MAX_VALUE cannot be held.
     */
    private int skuId;
    private String skuName;
    private String uri;

    public int getCnt() {
        return this.cnt;
    }

    public String getImg() {
        return this.img;
    }

    public String getName() {
        return this.name;
    }

    public double getOriPrice() {
        return this.oriPrice;
    }

    public double getPrice() {
        return this.price;
    }

    public int getSkuId() {
        return this.skuId;
    }

    public String getSkuName() {
        return this.skuName;
    }

    public String getUri() {
        return this.uri;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriPrice(double oriPrice) {
        this.oriPrice = oriPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
