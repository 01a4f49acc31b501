/*
 * Holds the display data for one shop list item as a plain serializable bean: each getter returns
 * its field as stored and each setter overwrites it, with no checks or derived values. Several
 * string fields start as empty strings and the track list starts as an empty list, while every
 * other reference field starts as null, so callers must handle either an empty or a null value
 * depending on the field.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListItemEntity implements Serializable {
    /**
     * A fixed serial version lets instances serialized before a change to the fields still be read
     * back, as long as the change stays compatible under Java serialization rules.
     */
    private static final long serialVersionUID = 870306606294485293L;
    private boolean isFine;
    private int id;
    private String name;
    /**
     * img, imgCover and info start as empty strings rather than null, so reading them before any
     * setter returns an empty string; passing null to their setters still stores null.
     */
    private String img = "";
    private String imgCover = "";
    private String info = "";
    /**
     * info1, info2 and info3 have no default and read as null until set, unlike info above.
     */
    private String info1;
    private String info2;
    private String info3;
    /**
     * This colour is held as a string, while imgCoverLabelColor below is an int, so callers
     * convert the two differently.
     */
    private String info3Color;
    private String imgCoverLabel;
    private int imgCoverLabelColor;
    private String label = "";
    /**
     * fromType and size are plain ints that default to 0; nothing here limits their range.
     */
    private int fromType;
    private int size;
    /**
     * Starts as an empty list, so getTrackList returns a non-null list unless setTrackList is
     * given null; the getter hands out this same list, so changes made through it change the
     * entity.
     */
    private ArrayList<String> trackList = new ArrayList<>();
    private String r;
    private String title;

    private boolean isNew;

    private String keyword;
    private String uri;

    /**
     * Kept as a string, not a number, so any arithmetic on it needs parsing by the caller.
     */
    private String favoCnt;

    private String brief;

    private String rightWords;
    private String leftWords;

    private String leftIcon;
    private String rightIcon;

    private String rightWordsColor;
    private String leftWordsColor;

    private String unit;
    private String unitId;

    private String brandName;
    /**
     * brandId and id are ints defaulting to 0, so an unset value reads as 0 rather than as absent.
     */
    private int brandId;
    /**
     * Both prices are doubles defaulting to 0.0 and are stored as given; no rounding or comparison
     * between priceOri and price happens here.
     */
    private double priceOri;
    private double price;

    /**
     * Unlike trackList, this list has no default, so getCovers returns null until setCovers is
     * called.
     */
    private ArrayList<String> covers;

    public ArrayList<String> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<String> covers) {
        this.covers = covers;
    }

    public double getPriceOri() {
        return priceOri;
    }

    public void setPriceOri(double priceOri) {
        this.priceOri = priceOri;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRightWordsColor() {
        return rightWordsColor;
    }

    public void setRightWordsColor(String rightWordsColor) {
        this.rightWordsColor = rightWordsColor;
    }

    public String getLeftWordsColor() {
        return leftWordsColor;
    }

    public void setLeftWordsColor(String leftWordsColor) {
        this.leftWordsColor = leftWordsColor;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getLeftWords() {
        return leftWords;
    }

    public void setLeftWords(String leftWords) {
        this.leftWords = leftWords;
    }

    public String getRightWords() {
        return rightWords;
    }

    public void setRightWords(String rightWords) {
        this.rightWords = rightWords;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getFavoCnt() {
        return favoCnt;
    }

    public void setFavoCnt(String favoCnt) {
        this.favoCnt = favoCnt;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getInfo1() {
        return info1;
    }

    public void setInfo1(String info1) {
        this.info1 = info1;
    }

    public String getInfo2() {
        return info2;
    }

    public void setInfo2(String info2) {
        this.info2 = info2;
    }

    public String getImgCover() {
        return imgCover;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public String getInfo3Color() {
        return info3Color;
    }

    public void setInfo3Color(final String info3Color) {
        this.info3Color = info3Color;
    }

    public String getInfo3() {
        return info3;
    }

    public void setInfo3(final String info3) {
        this.info3 = info3;
    }

    public String getR() {
        return r;
    }

    public void setR(final String r) {
        this.r = r;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(final boolean isNew) {
        this.isNew = isNew;
    }

    public int getSize() {
        return size;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(final int fromType) {
        this.fromType = fromType;
    }

    public ArrayList<String> getTrackList() {
        return trackList;
    }

    public void setTrackList(final ArrayList<String> trackList) {
        this.trackList = trackList;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * isFine and setFine read and write the isFine field, which defaults to false.
     */
    public boolean isFine() {
        return isFine;
    }

    public void setFine(boolean fine) {
        isFine = fine;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getImgCoverLabel() {
        return imgCoverLabel;
    }

    public void setImgCoverLabel(String imgCoverLabel) {
        this.imgCoverLabel = imgCoverLabel;
    }

    public int getImgCoverLabelColor() {
        return imgCoverLabelColor;
    }

    public void setImgCoverLabelColor(int imgCoverLabelColor) {
        this.imgCoverLabelColor = imgCoverLabelColor;
    }
}
