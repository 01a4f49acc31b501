/*
 * Holds one search word as a mutable bean: label, image, a long color value, a total, an r string
 * and a selected flag, each read and written through plain accessors with no checks.
 */
package com.evlarix.astrolabe.entity;

public class SearchHotWordEntity {
    /**
     * Kept as a long rather than an int, so values above Integer.MAX_VALUE fit without overflow.
     */
    private long color;
    private String img;
    private String label;
    private String r;
    /**
     * Mutable, so the same instance can carry selection state as the user toggles it.
     */
    private boolean selected;
    private int total;

    public long getColor() {
        return this.color;
    }

    public String getImg() {
        return this.img;
    }

    public String getLabel() {
        return this.label;
    }

    public String getR() {
        return this.r;
    }

    public int getTotal() {
        return this.total;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
