/*
 * Describes one alarm entry by a name, a url, a tag, an image given either as an id or as a url,
 * and a label colour. It has no logic of its own.
 */
package com.evlarix.astrolabe.entity;

public class AlarmItem {


    /**
     * These fields have no access modifier, so code in the same package can read and write them
     * directly without going through the setters.
     */
    String name;
    String url;
    String tag;
    int picId;
    String picUrl;
    /**
     * Starts at -1 rather than 0, so a colour never set can be told apart from one explicitly set
     * to 0.
     */
    int labelColor = -1;


    /**
     * Intended values for the tag field; setTag does not check its argument against them, so any
     * string is accepted.
     */
    public static final String TAG_CAKE = "cake";
    public static final String TAG_FLOWER = "flower";
    public static final String TAG_CARD = "card";
    public static final String TAG_SMS = "sms";
    public static final String TAG_GIFT = "gift";


    public int getLabelColor() {
        return labelColor;
    }


    public String getName() {
        return name;
    }


    public int getPicId() {
        return picId;
    }


    public String getPicUrl() {
        return picUrl;
    }


    public String getTag() {
        return tag;
    }


    public String getUrl() {
        return url;
    }


    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setPicId(int picId) {
        this.picId = picId;
    }


    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setUrl(String url) {
        this.url = url;
    }

}
