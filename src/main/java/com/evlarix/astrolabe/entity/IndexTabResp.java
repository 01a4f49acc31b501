/*
 * API model grouping five IndexTabEntity values, for home, gift, activity, center and birth,
 * together with a begin and an expired time of its own.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class IndexTabResp implements ApiModel {
    /**
     * Each entity stays null until its setter runs, so a reader has to handle any tab that the
     * response left unset.
     */
    private IndexTabEntity homeEntity;
    private IndexTabEntity giftEntity;
    private IndexTabEntity activityEntity;
    private IndexTabEntity centerEntity;
    private IndexTabEntity birthEntity;
    /**
     * These response-level times sit beside each entity's own beginTime and expiredTime; nothing
     * here links them, so each level is set and read separately.
     */
    private long beginTime;
    private long expiredTime;

    public IndexTabEntity getActivityEntity() {
        return activityEntity;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public IndexTabEntity getBirthEntity() {
        return birthEntity;
    }

    public IndexTabEntity getCenterEntity() {
        return centerEntity;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public IndexTabEntity getGiftEntity() {
        return giftEntity;
    }

    public IndexTabEntity getHomeEntity() {
        return homeEntity;
    }

    public void setActivityEntity(IndexTabEntity activityEntity) {
        this.activityEntity = activityEntity;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setBirthEntity(IndexTabEntity birthEntity) {
        this.birthEntity = birthEntity;
    }

    public void setCenterEntity(IndexTabEntity centerEntity) {
        this.centerEntity = centerEntity;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setGiftEntity(IndexTabEntity giftEntity) {
        this.giftEntity = giftEntity;
    }

    public void setHomeEntity(IndexTabEntity homeEntity) {
        this.homeEntity = homeEntity;
    }
}
