/*
 * Holds one review entry: who wrote it and when, their avatar, the rating, title and text, the
 * flavour description, photos, a reply, the goods id and the city it came from. The tag field
 * marks whether the entry belongs to the current city or another city, using the same values as
 * the CURRENT and OTHER constants. cityId explicitly starts at 0, and the other fields start at
 * null or 0. The class only stores values and has no logic of its own.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopItemVerbalizeEntity implements Serializable {

    /**
     * 当前城市
     */
    public static final int CURRENT = 0;
    /**
     * 其他城市
     */
    public static final int OTHER = 1;

    /**
     * 城市id
     **/
    private int cityId = 0;
    /**
     * 城市名
     **/
    private String cityName;
    /**
     * info, title and response are free text with no format enforced here.
     */
    private String info;
    private String skuDescription;// 口味描述
    private String content;// 评论内容
    /**
     * Compare tag against CURRENT (0) and OTHER (1) rather than literals. setTag accepts any int,
     * so a value such as 2 is kept as is and matches neither constant.
     */
    private int tag;// 1: otherCity 0: thisCity
    private int goodsId;
    /**
     * The entry id is a String, while goodsId is an int, so the two cannot be compared directly.
     */
    private String id;
    private String title;
    /**
     * rate is text, not a number, so it must be parsed before it can be compared or averaged, and
     * a non-numeric value would fail at that point.
     */
    private String rate;
    /**
     * addOn holds the time as a plain string with no parsing or format check.
     */
    private String addOn;// 时间
    private String addBy;
    private String avatar;
    /**
     * photos is null until set, and getPhotos returns the stored list itself, so any change made
     * through it alters this object.
     */
    private ArrayList<String> photos;
    private String response;

    public String getAddBy() {
        return addBy;
    }

    public String getAddOn() {
        return addOn;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContent() {
        return content;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public String getRate() {
        return rate;
    }

    public String getResponse() {
        return response;
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    public int getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void setAddBy(String addBy) {
        this.addBy = addBy;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setSkuDescription(String skuDescription) {
        this.skuDescription = skuDescription;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
