/*
 * Describes one entry in a timeline of moments, such as a person's birthday or an event, with its
 * display text, images, links and counters. A moment can hold child moments in items, so one type
 * can form a tree of entries. Apart from the nested WishNews holder, every member is a plain
 * getter or setter. Unlike its neighbours, this class implements neither Serializable nor
 * ApiModel.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class Moment{
    private int id;
    /**
     * years, days, gender and the other int fields default to 0, so a value that was never set
     * looks the same as a real 0.
     */
    private int years;
    private int days;
    private int gender;
    private String birthType;
    private String title;
    private String label;
    private String type;
    private String uri;
    private String avatar;
    private String name;
    private String cakeUri;
    private String img;
    private String bgImg;
    private String zodiacName;
    /**
     * Only stored here. Nothing in this class reads it to pick a layout.
     */
    private int viewType;
    private int followCount;
    private int wishCount;
    private String cate;
    private String style;
    private int nextAge;
    private String dayLabel;
    private String textLabel;
    private String content;
    private String uuid;
    private String activityImage;
    /**
     * The field is named info, but its accessors are getShareInfo and setShareInfo. Code that maps
     * by field name sees "info", while code that maps by accessor name sees "shareInfo".
     */
    private MomentShareInfo info;
    private String wishUri;
    private WishNews wishNews;
    private String unionId;
    private String astroName;

    /**
     * This field is package-private, unlike the other fields. It starts as an empty list, so
     * getItems returns an empty list rather than null until setItems replaces it. The getter
     * returns the stored list itself.
     */
    ArrayList<Moment> items=new ArrayList<>();

    /**
     * An inner class, not a static nested one, so creating one with new requires an enclosing
     * Moment instance. Its fields are public and are read without accessors, and avatars stays
     * null until something assigns it.
     */
    public class WishNews{
        public String note;
        public ArrayList<String> avatars;
    }

    public String getDayLabel() {
        return dayLabel;
    }
    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }


    public String getTextLabel() {
        return textLabel;
    }
    public void setTextLabel(String textLabel) {
        this.textLabel = textLabel;
    }

    public int getNextAge() {
        return nextAge;
    }
    public void setNextAge(int nextAge) {
        this.nextAge = nextAge;
    }

    public String getStyle() {
        return style;
    }
    public void setStyle(String style) {
        this.style = style;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCate() {
        return cate;
    }
    public void setCate(String cate) {
        this.cate = cate;
    }

    public int getViewType() {
        return viewType;
    }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getZodiacName() {
        return zodiacName;
    }
    public void setZodiacName(String zodiacName) {
        this.zodiacName = zodiacName;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getCakeUri() {
        return cakeUri;
    }

    public void setCakeUri(String cakeUri) {
        this.cakeUri = cakeUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getYears() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthType() {
        return birthType;
    }

    public void setBirthType(String birthType) {
        this.birthType = birthType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ArrayList<Moment> getItems() {
        return items;
    }

    public void setItems(ArrayList<Moment> items) {
        this.items = items;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getWishCount() {
        return wishCount;
    }

    public void setWishCount(int wishCount) {
        this.wishCount = wishCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public MomentShareInfo getShareInfo() {
        return info;
    }

    public void setShareInfo(MomentShareInfo info) {
        this.info = info;
    }

    public String getWishUri() {
        return wishUri;
    }

    public void setWishUri(String wishUri) {
        this.wishUri = wishUri;
    }

    /**
     * Returns null when no wish news was set, so callers must check it before reading note or
     * avatars.
     */
    public WishNews getWishNews() {
        return wishNews;
    }

    public void setWishNews(WishNews wishNews) {
        this.wishNews = wishNews;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
