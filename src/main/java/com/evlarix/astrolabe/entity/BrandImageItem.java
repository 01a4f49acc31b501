/*
 * Serializable holder for a brand image entry: a colour stored as a long, plus image, name, r and
 * uri strings, exposed through getters and setters.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class BrandImageItem implements Serializable {
    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * without going through the setters.
     */
    long color;
    String img;
    String name;
    String r;
    String uri;

    public long getColor() {
        return color;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getR() {
        return r;
    }

    public String getUri() {
        return uri;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
