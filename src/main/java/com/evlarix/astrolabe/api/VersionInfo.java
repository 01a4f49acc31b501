/*
 * Describes an available app version, including its code, name, change notes, download url, update
 * flags and the markets it lists. VersionInfoParser fills it field by field.
 */
package com.evlarix.astrolabe.api;

import java.util.ArrayList;

public class VersionInfo implements ApiModel {
    private int id;
    private int versionCode;
    private String versionName;
    private String changes;
    private String url;
    private String img;
    private String sign;
    private int pushUpdate;
    private int forceUpdate;
    /**
     * Starts empty and only grows through addMarket, so adding twice to one object appends;
     * VersionInfoParser builds a new object on each parse.
     */
    private ArrayList<String> markets = new ArrayList<>();

    public VersionInfo() {
    }

    public void addMarket(String market) {
        this.markets.add(market);
    }

    public String getChanges() {
        return changes;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returned as the raw int from force_update; the parser stores 0 when the key is absent, since
     * optInt defaults to 0.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }

    public ArrayList<String> getMarkets() {
        return markets;
    }

    /**
     * Holds the value parsed from version_code, which is 0 when the key is missing.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setChanges(String changes) {
        this.changes = changes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setId(int id) {
        this.id = id;
    }



    public void setImg(String img) {
        this.img = img;
    }

    public void setPushUpdate(int pushUpdate) {
        this.pushUpdate = pushUpdate;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
