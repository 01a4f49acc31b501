/*
 * Wraps the list of MainGridEntity sections together with a system time, a search entry, two
 * FindActivity slots, a banner, a top action and a string. Each part is read and written on its
 * own, and nothing here ties the parts together.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class MainGridResp implements ApiModel {
    private ArrayList<MainGridEntity> resp;
    /**
     * This class fixes no unit for sysTime; it stores the long exactly as given.
     */
    private long sysTime;
    private SearchEntity searchEntity;
    /**
     * findActivity and homeActivity share the FindActivity type but are separate fields with
     * separate accessors.
     */
    private FindActivity findActivity;
    private FindActivity homeActivity;
    private BannerImageEntity bannerEntity;
    /**
     * Package-private unlike the other fields, so same-package code can set it directly.
     */
    String str;
    private MainTopAction action;

    public FindActivity getFindActivity() {
        return findActivity;
    }

    public void setFindActivity(FindActivity findActivity) {
        this.findActivity = findActivity;
    }

    public FindActivity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(FindActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public BannerImageEntity getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(BannerImageEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

    public SearchEntity getSearchEntity() {
        return searchEntity;
    }

    public void setSearchEntity(SearchEntity searchEntity) {
        this.searchEntity = searchEntity;
    }

    public ArrayList<MainGridEntity> getResp() {
        return resp;
    }

    public void setResp(ArrayList<MainGridEntity> resp) {
        this.resp = resp;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public MainTopAction getAction() {
        return action;
    }

    public void setAction(MainTopAction action) {
        this.action = action;
    }
}
