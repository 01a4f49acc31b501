/*
 * API model bundling one Garden with a GardenAction, a GardenExperience, a clover count and a
 * remaining-day count. Each object field stays null and each int stays 0 until its setter runs.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class GardenResp implements ApiModel {
    /**
     * Spelled gardon here and in getGardon/setGardon; renaming the field changes the accessor
     * names that callers use.
     */
    private Garden gardon;
    private GardenAction action;
    private GardenExperience experience;
    private int cloverCnt;
    private int remainDay;

    public GardenAction getAction() {
        return action;
    }

    public int getCloverCnt() {
        return cloverCnt;
    }

    public GardenExperience getExperience() {
        return experience;
    }

    public Garden getGardon() {
        return gardon;
    }

    public int getRemainDay() {
        return remainDay;
    }

    public void setAction(GardenAction action) {
        this.action = action;
    }

    public void setCloverCnt(int cloverCnt) {
        this.cloverCnt = cloverCnt;
    }

    public void setExperience(GardenExperience experience) {
        this.experience = experience;
    }

    public void setGardon(Garden gardon) {
        this.gardon = gardon;
    }

    public void setRemainDay(int remainDay) {
        this.remainDay = remainDay;
    }
}
