/*
 * Serializable holder for one wisher's avatar, name, numeric uid, union id and wish count, filled
 * and read only through plain getters and setters.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the JVM computes one from the class shape, so adding or
 * removing members changes the value that deserialization checks.
 */
public class BirthWishesEntity implements Serializable {
    private String avatar;
    private String name;
    private int uid;
    private String unionId;
    private int wishesCnt;


    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public String getUnionId() {
        return unionId;
    }

    public int getWishesCnt() {
        return wishesCnt;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setWishesCnt(int wishesCnt) {
        this.wishesCnt = wishesCnt;
    }
}
