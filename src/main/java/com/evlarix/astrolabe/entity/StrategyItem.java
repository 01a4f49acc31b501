/*
 * Holds an image URL and a label as two plain strings, with no checks on either value.
 */
package com.evlarix.astrolabe.entity;

public class StrategyItem {
    String imgUrl;
    String label;

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getLabel() {
        return this.label;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
