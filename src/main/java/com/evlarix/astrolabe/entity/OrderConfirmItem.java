/*
 * Serializable pair of a title and a list of brief strings. briefs starts empty, and getBriefs
 * returns the stored list itself, so edits a caller makes through it change this item.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfirmItem implements Serializable {
    private static final long serialVersionUID = 0x01;

    private ArrayList<String> briefs = new ArrayList<>();
    private String title;

    public ArrayList<String> getBriefs() {
        return briefs;
    }

    public String getTitle() {
        return title;
    }

    public void setBriefs(ArrayList<String> briefs) {
        this.briefs = briefs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
