/*
 * Carries recommendation data: a list of CakeMainHotItem entries, a banner, a title and subtitle,
 * and three ShopRecommendItem slots for cake, gift and flower. It extends RequestPayload instead
 * of implementing ApiModel, so it inherits whatever that class defines. Every field here starts as
 * null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.RequestPayload;

import java.util.ArrayList;

/**
 * 推荐列表返回数据
 **/
public class ShopItemRecommendEntity extends RequestPayload {

    private ArrayList<CakeMainHotItem> items;
    private BannerEntity banner;
    private String title;
    private String subTitle;
    /**
     * The three slots share one type and are set independently, so any of them may be null while
     * the others hold values.
     */
    private ShopRecommendItem cake;
    private ShopRecommendItem gift;
    private ShopRecommendItem flower;

    public BannerEntity getBanner() {
        return banner;
    }

    public ShopRecommendItem getCake() {
        return cake;
    }

    public ShopRecommendItem getFlower() {
        return flower;
    }

    public ShopRecommendItem getGift() {
        return gift;
    }

    public ArrayList<CakeMainHotItem> getItems() {
        return items;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBanner(BannerEntity banner) {
        this.banner = banner;
    }

    public void setCake(ShopRecommendItem cake) {
        this.cake = cake;
    }

    public void setFlower(ShopRecommendItem flower) {
        this.flower = flower;
    }

    public void setGift(ShopRecommendItem gift) {
        this.gift = gift;
    }

    public void setItems(ArrayList<CakeMainHotItem> items) {
        this.items = items;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
