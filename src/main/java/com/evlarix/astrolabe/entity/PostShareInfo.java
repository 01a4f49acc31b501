package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.HashMap;

public class PostShareInfo implements Serializable {
    private String link;
    private String type;
    private String image;
    private String thumb;
    private HashMap<String, ShareEntity> contents;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public HashMap<String, ShareEntity> getContents() {
        return contents;
    }

    public void setContents(HashMap<String, ShareEntity> contents) {
        this.contents = contents;
    }
}
