/*
 * Holds the data for one gift box: its id, type id, label, name, price, an enabled flag and a list
 * of MindBoxStyle entries. getSignId does not read a stored value. It builds a fresh MD5-based
 * value from the current box id and type id, so the order in which setBoxId and setBoxTypeId are
 * called does not matter.
 */
package com.evlarix.astrolabe.entity;

import stat.util.Md5Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class MindGiftBoxEntity implements Serializable {


    private int boxId;

    private String label;

    private String name;

    private double price;

    private int boxTypeId;

    private boolean enable;

    private String signId = "";
    /**
     * Starts empty, and the getter returns this same list, so callers that change it change the
     * entity.
     */
    private ArrayList<MindBoxStyle> styleList = new ArrayList<>();


    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ArrayList<MindBoxStyle> getStyleList() {
        return styleList;
    }

    public void setStyleList(ArrayList<MindBoxStyle> styleList) {
        this.styleList = styleList;
    }

    public int getBoxTypeId() {
        return boxTypeId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Joins the box id and type id with a dash and passes that text to Md5Utils.md5. For example,
     * boxId 12 and boxTypeId 3 hash the text "12-3". Boxes with the same id pair always get the
     * same value, and the result changes whenever either id is set again.
     */
    public String getSignId() {
        return Md5Utils.md5(getBoxId() + "-" + getBoxTypeId());
    }

    public void setBoxTypeId(int boxTypeId) {
        this.boxTypeId = boxTypeId;
    }
}
