/*
 * Pairs a text string with a color value.
 */
package com.evlarix.astrolabe.entity;

public class TextStyle {
    private String text;
    /**
     * Kept as a long; this class neither interprets nor range-checks it.
     */
    private long color;

    public long getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public void setText(String text) {
        this.text = text;
    }
}
