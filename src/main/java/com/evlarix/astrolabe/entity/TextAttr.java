/*
 * Pairs a text with an int color stored exactly as set; a new instance has null text and color 0.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class TextAttr implements Serializable {
    private String text;
    private int color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
