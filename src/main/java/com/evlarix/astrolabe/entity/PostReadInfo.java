/*
 * Holds five values about a post: a width, a height, image and uri strings, and an int type, each
 * read and written through plain accessors. Every field is an int or a String, so Java
 * serialization of the object needs no further support. A new instance holds zeros and nulls.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class PostReadInfo implements Serializable {
    private int width;
    private int height;
    private String image;
    private String uri;
    private int type;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
