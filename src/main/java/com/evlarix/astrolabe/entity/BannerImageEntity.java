/*
 * Carries six independent image strings with plain getters and setters and no validation, so any
 * field left unset reads back as null.
 */
package com.evlarix.astrolabe.entity;

/**
 * Unlike the other entities here, it does not implement Serializable, so Java object serialization
 * rejects it with NotSerializableException.
 */
public class BannerImageEntity {
    private String birthFutureImg;
    private String luckyImg;
    private String calendarImg;
    /**
     * The "new" variants are stored apart from birthTodayImg and birthFutureImg, and setting one
     * never fills the other.
     */
    private String newBirthTodayImg;
    private String newBirthFutureImg;
    private String birthTodayImg;

    public String getCalendarImg() {
        return calendarImg;
    }

    public void setCalendarImg(String calendarImg) {
        this.calendarImg = calendarImg;
    }

    public String getLuckyImg() {
        return luckyImg;
    }

    public void setLuckyImg(String luckyImg) {
        this.luckyImg = luckyImg;
    }

    public String getBirthFutureImg() {
        return birthFutureImg;
    }

    public void setBirthFutureImg(String birthFutureImg) {
        this.birthFutureImg = birthFutureImg;
    }

    public String getNewBirthTodayImg() {
        return newBirthTodayImg;
    }

    public void setNewBirthTodayImg(String newBirthTodayImg) {
        this.newBirthTodayImg = newBirthTodayImg;
    }

    public String getNewBirthFutureImg() {
        return newBirthFutureImg;
    }

    public void setNewBirthFutureImg(String newBirthFutureImg) {
        this.newBirthFutureImg = newBirthFutureImg;
    }

    public String getBirthTodayImg() {
        return birthTodayImg;
    }

    public void setBirthTodayImg(String birthTodayImg) {
        this.birthTodayImg = birthTodayImg;
    }
}
