/*
 * Holds one tab entry as five strings (image, name, uri, content and id) with plain getters and
 * setters. The id is a String rather than a number, and nothing links uri to image or checks that
 * either is set.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class LuckyTabEntity implements Serializable {
    private String image;
    private String name;
    private String uri;
    private String content;
    private String id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
