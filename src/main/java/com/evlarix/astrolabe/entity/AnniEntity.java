/*
 * Carries one anniversary or reminder record as an ApiModel, and it can also be written with Java
 * serialization. Most members only store and return values. Three getters add fallbacks. getLabel
 * turns whatever StringUtil.isBlank treats as blank into "". getProfileAvatar and
 * getRelationAvatar ask the AvatarUrlProvider singleton for a url when their stored avatar is
 * blank. Each avatar getter looks up the provider with its own uuid. The constructor is the only
 * place a non-zero default is set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.localdata.AvatarUrlProvider;

import java.io.Serializable;

public class AnniEntity implements ApiModel, Serializable {
    private String address;
    private int anniversary;
    private String baseInfoName;
    private String bgImg;
    /**
     * With Java serialization, a non-null birthData makes writing this object fail with
     * NotSerializableException unless BirthData is itself Serializable.
     */
    private BirthData birthData;
    private String cate;
    private String content;
    private String coord;
    private String dayLabel;
    private int days;
    /**
     * The date parts are plain ints with no range checks, and the setters accept any value.
     */
    private int factDay;
    private int factLunar;
    private int factMonth;
    private int factTime;
    private int factYear;
    private int factYears;
    /**
     * These two fields keep the underscore in their accessor names (getFact_bg, setFact_bg), so
     * bean-style property mapping sees them under those exact names.
     */
    private String fact_bg;
    private String fact_logo;
    private String iconImg;
    private String label;
    private String logo;
    private int objNum;
    private int pastDays;
    private String profileAvatar;
    private int profileGender;
    private String profileName;
    private String profileUuid;
    private String relationAvatar;
    private String relationName;
    private String relationUuid;
    private int remindDays;
    private int remindDouble;
    private String remindStr;
    private String solarDayLabel;
    private String specific;
    private String title;
    private String uuid;
    private int walkDays;

    /**
     * Sets remindDays to 1, while every other int starts at 0 and every reference starts at null.
     * Java deserialization does not run this constructor; it restores remindDays from the stream
     * instead.
     */
    public AnniEntity() {
        this.remindDays = 1;
    }

    public String getAddress() {
        return this.address;
    }

    public int getAnniversary() {
        return this.anniversary;
    }

    public String getBaseInfoName() {
        return this.baseInfoName;
    }

    public String getBgImg() {
        return this.bgImg;
    }

    public BirthData getBirthData() {
        return this.birthData;
    }

    public String getCate() {
        return this.cate;
    }

    public String getContent() {
        return this.content;
    }

    public String getCoord() {
        return this.coord;
    }

    public String getDayLabel() {
        return this.dayLabel;
    }

    public int getDays() {
        return this.days;
    }

    public int getFactDay() {
        return this.factDay;
    }

    public int getFactLunar() {
        return this.factLunar;
    }

    public int getFactMonth() {
        return this.factMonth;
    }

    public int getFactTime() {
        return this.factTime;
    }

    public int getFactYear() {
        return this.factYear;
    }

    public int getFactYears() {
        return this.factYears;
    }

    public String getFact_bg() {
        return this.fact_bg;
    }

    public String getFact_logo() {
        return this.fact_logo;
    }

    public String getIconImg() {
        return this.iconImg;
    }

    public String getLabel() {
        // Normalises any label that StringUtil.isBlank reports as blank to "". A label with real
        // text is returned unchanged.
        if (StringUtil.isBlank(label)) {
            return "";
        }
        return this.label;
    }

    public String getLogo() {
        return this.logo;
    }

    public int getObjNum() {
        return this.objNum;
    }

    public int getPastDays() {
        return this.pastDays;

    }

    public String getProfileAvatar() {
        if (StringUtil.isBlank(profileAvatar)) {

            // The fallback url is fetched on every call and never stored back into profileAvatar,
            // so the result follows the provider's current answer for profileUuid. If profileUuid
            // is also unset, that unset value is what the provider is given.
            return AvatarUrlProvider.getInstance().getAvatarUrl(profileUuid);
        }
        return this.profileAvatar;
    }

    public int getProfileGender() {
        return this.profileGender;
    }

    public String getProfileName() {
        return this.profileName;
    }

    public String getProfileUuid() {
        return this.profileUuid;
    }

    public String getRelationAvatar() {
        if (StringUtil.isBlank(relationAvatar)) {

            // Same fallback as the profile avatar, but keyed by relationUuid, so the two avatars
            // resolve independently even when both stored values are blank.
            return AvatarUrlProvider.getInstance().getAvatarUrl(relationUuid);
        }
        return this.relationAvatar;
    }

    public String getRelationName() {
        return this.relationName;
    }

    public String getRelationUuid() {
        return this.relationUuid;
    }

    public int getRemindDays() {
        return this.remindDays;
    }

    public int getRemindDouble() {
        return this.remindDouble;
    }

    public String getRemindStr() {
        return this.remindStr;
    }

    public String getSolarDayLabel() {
        return this.solarDayLabel;
    }

    public String getSpecific() {
        return this.specific;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUuid() {
        return this.uuid;
    }

    public int getWalkDays() {
        return this.walkDays;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAnniversary(int anniversary) {
        this.anniversary = anniversary;
    }

    public void setBaseInfoName(String baseInfoName) {
        this.baseInfoName = baseInfoName;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setBirthData(BirthData birthData) {
        this.birthData = birthData;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setFactDay(int factDay) {
        this.factDay = factDay;
    }

    public void setFactLunar(int factLunar) {
        this.factLunar = factLunar;
    }

    public void setFactMonth(int factMonth) {
        this.factMonth = factMonth;
    }

    public void setFactTime(int factTime) {
        this.factTime = factTime;
    }

    public void setFactYear(int factYear) {
        this.factYear = factYear;
    }

    public void setFactYears(int factYears) {
        this.factYears = factYears;
    }

    public void setFact_bg(String fact_bg) {
        this.fact_bg = fact_bg;
    }

    public void setFact_logo(String fact_logo) {
        this.fact_logo = fact_logo;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setObjNum(int objNum) {
        this.objNum = objNum;
    }

    public void setPastDays(int pastDays) {
        this.pastDays = pastDays;
    }

    public void setProfileAvatar(String profileAvatar) {
        this.profileAvatar = profileAvatar;
    }

    public void setProfileGender(int profileGender) {
        this.profileGender = profileGender;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfileUuid(String profileUuid) {
        this.profileUuid = profileUuid;
    }

    public void setRelationAvatar(String relationAvatar) {
        this.relationAvatar = relationAvatar;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setRelationUuid(String relationUuid) {
        this.relationUuid = relationUuid;
    }

    /**
     * Any value replaces the constructor default of 1, including 0 or negatives; nothing here
     * validates it.
     */
    public void setRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }

    public void setRemindDouble(int remindDouble) {
        this.remindDouble = remindDouble;
    }

    public void setRemindStr(String remindStr) {
        this.remindStr = remindStr;
    }

    public void setSolarDayLabel(String solarDayLabel) {
        this.solarDayLabel = solarDayLabel;
    }

    public void setSpecific(String specific) {
        this.specific = specific;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWalkDays(int walkDays) {
        this.walkDays = walkDays;
    }

}
