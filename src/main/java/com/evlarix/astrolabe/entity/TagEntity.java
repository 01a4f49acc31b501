/*
 * Holds a tag's numeric id, its name, a text label and a count.
 */
package com.evlarix.astrolabe.entity;

public class TagEntity {
    /**
     * Both int fields default to 0 when unset, so a 0 id cannot be told apart from a missing one.
     */
    private int count;
    private int tagId;
    private String tagName;
    private String textLabel;

    public int getCount() {
        return count;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTextLabel() {
        return textLabel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTextLabel(String textLabel) {
        this.textLabel = textLabel;
    }
}
