/*
 * Profile of a user: name, id, keywords, avatar, ascription and order count, with text passed
 * through LocaleUtils translation. The name is stored raw and translated each time it is read.
 * Keywords are translated once, when they are set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
    private String name;
    private int id;
    private ArrayList<String> keywords = new ArrayList<>();
    private String avatar;
    private int ascription;
    private int orderCnt;

    public int getAscription() {
        return ascription;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getId() {
        return id;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public String getName() {
        // Passes the stored raw name to LocaleUtils on every call rather than caching a translated
        // value.
        return LocaleUtils.Companion.translate(name);
    }

    public int getOrderCnt() {
        return orderCnt;
    }

    public void setAscription(int ascription) {
        this.ascription = ascription;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeywords(ArrayList<String> keywords) {
        // Builds a new list, so later changes to the caller's list do not reach this object. Each
        // entry is translated in order, and an empty argument leaves keywords empty.
        this.keywords = new ArrayList<>();
        for (int i = 0; i < keywords.size(); i++) {
            this.keywords.add(LocaleUtils.Companion.translate(keywords.get(i)));
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderCnt(int orderCnt) {
        this.orderCnt = orderCnt;
    }


}
