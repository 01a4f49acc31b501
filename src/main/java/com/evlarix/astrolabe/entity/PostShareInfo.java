/*
 * Holds share data set field by field: link, type, image and thumb strings, plus a map from string
 * keys to ShareEntity. setContents keeps the map it is given rather than a copy. Serializing a
 * PostShareInfo also serializes every ShareEntity in that map, so ShareEntity must be Serializable
 * too.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.HashMap;

public class PostShareInfo implements Serializable {
    private String link;
    private String type;
    private String image;
    private String thumb;
    private HashMap<String, ShareEntity> contents;

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setContents(HashMap<String, ShareEntity> contents) {
        this.contents = contents;
    }
}
