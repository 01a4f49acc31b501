/*
 * API model holding a list of MainTabEntity tabs beside a json string; both stay null until their
 * setters run.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class HomeTabResp implements ApiModel {
    private String json;
    ArrayList<MainTabEntity> mTabs;

    public String getJson() {
        return json;
    }

    /**
     * The accessors keep the m prefix: getmTabs and setmTabs.
     */
    public ArrayList<MainTabEntity> getmTabs() {
        return mTabs;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setmTabs(ArrayList<MainTabEntity> mTabs) {
        this.mTabs = mTabs;
    }
}
