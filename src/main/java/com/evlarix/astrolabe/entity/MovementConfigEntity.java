/*
 * Holds one configurable module entry, with a module name, icon, title, subtitle, image, weight,
 * subscription value and order flag. The MODULE_ constants give the string values a module name
 * can be compared with.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class MovementConfigEntity implements Serializable {
    /**
     * Constant names differ from their values: MODULE_VOICE is "chat", MODULE_ASTROLOGY is
     * "answer" and MODULE_MASTER is "divination", so compare moduleName against the constant
     * rather than its name.
     */
    public static final String MODULE_VOICE = "chat";
    public static final String MODULE_FORTUNE = "fortune";
    public static final String MODULE_ASTROLOGY = "answer";
    public static final String MODULE_TAROT = "tarot";
    public static final String MODULE_MASTER = "divination";
    public static final String MODULE_MASTER_RECOMMEND = "divinationRecommend";
    public static final String MODULE_LIVE = "live";
    public static final String MODULE_NOTIFY = "serverNoti";
    private String moduleName;
    private String icon;
    private String title;
    private String subTitle;
    private String image;
    private int weight;
    /**
     * An int, unlike isOrder, which is a boolean; this class gives its values no meaning.
     */
    private int isSubscribe;
    private boolean isOrder;

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Assigns the field directly; the getter for it is isOrder, not getOrder.
     */
    public void setOrder(boolean order) {
        isOrder = order;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
