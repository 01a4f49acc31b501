/*
 * Holds extended profile data: counts, levels, text fields and a tag list. Text setters store
 * values as given, while several getters and setTags pass text through LocaleUtils.convertChinese;
 * company and website are returned raw.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import java.util.ArrayList;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class ProfileDetail implements ApiModel, Serializable {
    /**
     * Starts empty; setTags replaces it with a converted copy, so getTags returns converted tags
     * and never the caller's own list.
     */
    private ArrayList<String> tags = new ArrayList<>();
    /**
     * The int fields default to 0; points and emotion can be set but have no getter here.
     */
    private int followCount, fansCount, vipLevel, points, sortOrder;
    private String birthplace, birthplaceCode, motto, company, hobby, website, address, school, emotion;

    public void setRemark(String remark) {
        this.school = remark;
    }

    public String getSchool() {
        return birthplace;
    }

    /**
     * Reads birthplaceCode, the field setBirthplace writes, and converts it on each read.
     */
    public String getBirthplace() {
        return LocaleUtils.convertChinese(birthplaceCode);
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getMotto() {
        return LocaleUtils.convertChinese(motto);
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getCompany() {
        return company;
    }

    public String getHobby() {
        return LocaleUtils.convertChinese(hobby);
    }

    public String getWebsite() {
        return website;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getAddress() {
        return LocaleUtils.convertChinese(address);
    }

    public void setSchool(String school) {
        this.birthplace = school;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setBirthplace(String birthplaceCode) {
        this.birthplaceCode = birthplaceCode;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Copies one element at a time through convertChinese, so later edits to the argument do not
     * reach this object; a null argument throws NullPointerException at tags.size().
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            this.tags.add(LocaleUtils.convertChinese(tags.get(i)));
        }

    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
