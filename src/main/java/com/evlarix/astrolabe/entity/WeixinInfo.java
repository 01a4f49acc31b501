/*
 * Stores the profile one setter at a time. nickName, headImgUrl and unionId can be read back
 * through getters, and a new object holds null strings and sex 0.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

/**
 * The WeChat user profile (nickname, openid, sex, region, head image, unionid).
 */
public class WeixinInfo implements ApiModel {
    private String nickName;
    private String opentId;
    /**
     * Kept as the raw int given; no value is mapped to a meaning here.
     */
    private int sex;
    private String province;
    private String city;
    private String country;
    /**
     * Stored as text with no check that it forms a URL. An empty or null value passes straight
     * through to getHeadImgUrl.
     */
    private String headImgUrl;
    private String unionId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpentId(String opentId) {
        this.opentId = opentId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
