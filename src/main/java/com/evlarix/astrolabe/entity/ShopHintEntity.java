/*
 * Holds four independent string values for cake, flower, gift and virtual, each with a plain
 * getter and setter. Nothing here validates or combines them, so any value may be null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

/**
 * 商品模块底部关键词描述
 **/
public class ShopHintEntity implements Serializable, ApiModel {

    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
     * adding or changing a field changes it.
     */
    private String cake;
    private String flower;
    private String gift;
    private String virtual;

    public String getCake() {
        return cake;
    }

    public String getFlower() {
        return flower;
    }

    public String getGift() {
        return gift;
    }

    public String getVirtual() {
        return virtual;
    }

    public void setCake(String cake) {
        this.cake = cake;
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setVirtual(String virtual) {
        this.virtual = virtual;
    }
}
