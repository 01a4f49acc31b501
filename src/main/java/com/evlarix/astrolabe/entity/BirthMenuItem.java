/*
 * Holds one birth-menu entry: image, title, badge flag, numeric id, link uri and label colour, all
 * set at once by the constructor and kept in public mutable fields.
 */
package com.evlarix.astrolabe.entity;

public class BirthMenuItem {
    public String img;
    public String title;
    public boolean showBadge;
    public int id;
    public String uri;
    public long labelColor;

    public BirthMenuItem(String img, String title, boolean showBadge, int id,String uri,long labelColor) {
        this.img = img;
        this.title = title;
        this.showBadge = showBadge;
        this.id = id;
        this.uri=uri;
        this.labelColor=labelColor;
    }
}
