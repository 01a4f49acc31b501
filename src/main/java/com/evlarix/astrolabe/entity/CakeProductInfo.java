/*
 * Serializable product record with plain getters and setters for its fields. Only getKeyword
 * changes a value on the way out: it substitutes an empty string for a keyword that
 * StringUtil.isBlank reports as blank. Every other String and list getter returns the stored
 * field, which is null until its setter runs.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;

public class CakeProductInfo implements Serializable{
    /**
     * Defaults to false until setCanAddMarket is called, as any unset boolean field does.
     */
    public boolean isCanAddMarket() {
        return canAddMarket;
    }

    public void setCanAddMarket(boolean canAddMarket) {
        this.canAddMarket = canAddMarket;
    }

    private boolean canAddMarket;

    public String getBrief() {
        return brief;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getFavoCnt() {
        return favoCnt;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also show up in this object.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    /**
     * When StringUtil.isBlank reports the stored keyword as blank, this returns an empty string.
     * Otherwise it returns the stored value unchanged.
     */
    public String getKeyword() {
        if (StringUtil.isBlank(keyword))
            return "";
        return keyword;
    }

    public String getName() {
        return name;
    }

    public String getRootCate() {
        return rootCate;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setFavoCnt(int favoCnt) {
        this.favoCnt = favoCnt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    /**
     * Stores the raw value whether or not it is blank; the normalising happens only on read, in
     * getKeyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRootCate(String rootCate) {
        this.rootCate = rootCate;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    private String brief;
    private int categoryId;
    private int favoCnt;
    private int id;
    private ArrayList<String> imgs;
    private String keyword;
    private String name;
    private String rootCate;
    /**
     * Defaults to 0 until setSaleStatus is called; no range is checked on set.
     */
    private int saleStatus;
    private String shareDesc;
    private String mUrl;

}
