/*
 * Holds one banner's data as plain mutable fields, each with a getter and setter and no checks.
 * Image sources sit side by side: a resource id, three size-named URL-style strings and an
 * in-memory bitmap. Nothing here chooses among them.
 */
package com.evlarix.astrolabe.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * It has no serialVersionUID, so adding, removing or renaming a field changes the computed version
 * and stops older serialized copies from being read.
 */
public class BannerEntity implements Serializable {
    private int id;
    private String r;

    private String title;
    /**
     * Unset numeric fields (resId, position, expireAt, imgHeightRatio) read back as zero, so zero
     * cannot be told apart from "not provided".
     */
    private int resId;
    private String img_ur;
    private boolean isShowOne;// 是否只显示一张
    private String uri;


    /**
     * setBitmap stores the caller's object and getBitmap returns that same reference, so changes
     * or recycling through one holder show through every other.
     */
    private Bitmap bitmap;
    private long expireAt;
    private int position;
    private String subTitle;

    private String imgLarge;
    private String imgExLarge;
    private double imgHeightRatio;

    public String getImgLarge() {
        return imgLarge;
    }

    public void setImgLarge(String imgLarge) {
        this.imgLarge = imgLarge;
    }

    public String getImgExLarge() {
        return imgExLarge;
    }

    public void setImgExLarge(String imgExLarge) {
        this.imgExLarge = imgExLarge;
    }

    public double getImgHeightRatio() {
        return imgHeightRatio;
    }

    public void setImgHeightRatio(double imgHeightRatio) {
        this.imgHeightRatio = imgHeightRatio;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }


    public boolean isShowOne() {
        return isShowOne;
    }

    /**
     * The pair isShowOne/setShowOne makes bean introspection report the property as showOne, not
     * isShowOne.
     */
    public void setShowOne(boolean showOne) {
        isShowOne = showOne;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImg_ur() {
        return img_ur;
    }

    public void setImg_ur(String img_ur) {
        this.img_ur = img_ur;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
