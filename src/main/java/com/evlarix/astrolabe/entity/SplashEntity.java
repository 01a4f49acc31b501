/*
 * Groups the two parts of the splash content, a FamousMan and a recommendation; each is null until
 * it is set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class SplashEntity implements ApiModel {
    FamousMan man;
    SplashRecommendEntity recommend;

    public FamousMan getMan() {
        return man;
    }

    public SplashRecommendEntity getRecommend() {
        return recommend;
    }

    public void setMan(FamousMan man) {
        this.man = man;
    }

    public void setRecommend(SplashRecommendEntity recommend) {
        this.recommend = recommend;
    }
}
