/*
 * Holds one dice result for display: a numeric id, a type, a name, its content text, an icon, an
 * image and a list of keywords. type and icon have setters only, while the rest can be read back.
 * Nothing is derived or checked, so every value is exactly what the caller or deserializer set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.QiniuUploadResp;
import java.io.Serializable;
import java.util.ArrayList;

public class DiceDetailEntity implements Serializable {
    /**
     * The image is a QiniuUploadResp object rather than a plain URL string like icon.
     */
    private QiniuUploadResp image;
    private int id;
    private int type;
    private String name;
    private String content;
    private String icon;
    /**
     * getKeywords returns the stored list itself, so changing it changes this entity; it is null
     * until set.
     */
    private ArrayList<String> keywords;

    public QiniuUploadResp getImage() {
        return image;
    }

    public void setImage(QiniuUploadResp image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }
}
