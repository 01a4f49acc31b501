/*
 * Describes one shop item through setters: an int id and count, title, img and desc strings, price
 * and oriPrice as doubles, and a hide flag. Because the prices are doubles, a value such as 9.9 is
 * kept as a binary approximation, not an exact decimal amount.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class ShopItemIntro implements Serializable {
    private int id;
    private String title;
    private String img;
    private int count;
    private double price;
    private double oriPrice;
    private String desc;
    private boolean hide;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOriPrice(double oriPrice) {
        this.oriPrice = oriPrice;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
