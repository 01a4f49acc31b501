/*
 * Carries a list of BannerEntity plus a ratio number. The list starts empty rather than null, so
 * reading it before setBanners returns an empty list.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.BannerEntity;

import java.util.ArrayList;

public class BannerResp implements ApiModel {
    private ArrayList<BannerEntity> banners = new ArrayList<>();
    private double ratio;

    public ArrayList<BannerEntity> getBanners() {
        return banners;
    }

    public double getRatio() {
        return ratio;
    }

    public void setBanners(ArrayList<BannerEntity> banners) {
        this.banners = banners;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
