/*
 * Mutable data for one tag. mTagView reads these public fields every time it styles the tag, so an
 * edit shows after that tag's next tap.
 */
package com.evlarix.astrolabe.view;

import android.graphics.Color;

/**
 * One tag of an mTagView: its text, colours and text size (sp), plus a free slot for the caller.
 */
public class TagItem {
    public String text;
    public Object extra;
    public int backgroundColor = Color.WHITE;
    public int borderColor = Color.LTGRAY;
    public int textColor = Color.DKGRAY;
    public float textSize = 14.0f;

    public TagItem(String text) {
        this.text = text;
    }
}
