/*
 * Describes one recommendation entry: id, uri and img strings, two ratio doubles, text fields, int
 * times and duration, and a ShopAction, each set through its own setter. Getters return exactly
 * what was last set. Unset fields keep Java's defaults of null, 0 and 0.0.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class SplashRecommendEntity implements Serializable {
    private String id;
    private String uri;
    /**
     * widthRatio and imgRatio are stored exactly as set, with no range check. Both read 0.0 until
     * set, so a caller that divides by either one must handle zero.
     */
    private double widthRatio;
    private double imgRatio;
    private String img;
    private String title;
    private String subTitle;
    private String name;
    private String labelOne;
    private String labelTwo;
    private int times;
    private int duration;
    /**
     * This is the only field not of a built-in type. Serializing the entity also serializes this
     * ShopAction, and getAction returns null until setAction is called.
     */
    private ShopAction action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(double widthRatio) {
        this.widthRatio = widthRatio;
    }

    public double getImgRatio() {
        return imgRatio;
    }

    public void setImgRatio(double imgRatio) {
        this.imgRatio = imgRatio;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabelOne(String labelOne) {
        this.labelOne = labelOne;
    }

    public void setLabelTwo(String labelTwo) {
        this.labelTwo = labelTwo;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ShopAction getAction() {
        return action;
    }

    public void setAction(ShopAction action) {
        this.action = action;
    }
}
