/*
 * Holds a title, img and desc together with a list of strings. setStringList keeps the list
 * reference it receives, and getStringList hands back that same reference, so a change made by any
 * holder of the list is seen by all of them. A new entity returns null.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.List;

public class TagsEntity implements Serializable {
    private String title;
    private String img;
    private String desc;
    private List<String> stringList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }
}
