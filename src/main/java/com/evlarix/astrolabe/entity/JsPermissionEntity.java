/*
 * Holds an expiration time, a list of MethodEntity items and a string behind plain accessors; the
 * fields are package-private, so code in this package can read or change them without the setters.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class JsPermissionEntity implements ApiModel {
    long expirationTime;

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public ArrayList<MethodEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<MethodEntity> items) {
        this.items = items;
    }

    ArrayList<MethodEntity> items;
    String str;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
