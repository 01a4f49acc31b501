/*
 * Carries a banner list and a score; banners start as an empty list and score as 0.0, and
 * getBanners returns the stored list itself, not a copy.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.BannerEntity;

import java.util.ArrayList;

public class BannerResult implements ApiModel {
    private ArrayList<BannerEntity> banners = new ArrayList<>();
    private double score;

    public ArrayList<BannerEntity> getBanners() {
        return this.banners;
    }

    public double getScore() {
        return this.score;
    }

    public void setBanners(ArrayList<BannerEntity> banners) {
        this.banners = banners;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
