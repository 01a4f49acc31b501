/*
 * Extends Person with a public figure's profile data from the API: fame, id, pictures, brief and
 * detail text, weibo account fields, wish counts and three ou_feature values. Several string
 * fields start as empty strings, so their getters return "" until a setter stores something else.
 * add_on has no default and reads null until it is set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class FamousMan extends Person implements ApiModel {
    /**
     * Pins the serialization version id, so serialized instances keep the same id across builds as
     * long as this value is left unchanged.
     */
    private static final long serialVersionUID = 8138063799215404379L;
    private int fame;
    private long id;
    /**
     * Defaults to ""; setLargePic can still store null, and brief, weiboNick, forwardId,
     * wishContent and detail follow the same pattern.
     */
    private String largePic = "";
    private String brief = "";
    private String add_on;
    private int wishTimes;
    private String weiboNick = "";
    private int weiboType;
    private int push;
    private int timeweiboid;
    private String forwardId = "";
    private String wishContent = "";
    /**
     * These three ints share the ou_feature prefix, have no defaults and read 0 until set; nothing
     * here validates them or relates them to one another.
     */
    private int ou_feature_birth_y_e;
    private int ou_feature_birth_y_s;
    private int ou_feature_gender;
    private String detail = "";//名人详情

    public String getAdd_on() {
        return add_on;
    }

    public String getBrief() {
        return brief;
    }

    public String getDetail() {
        return detail;
    }

    public int getFame() {
        return fame;
    }

    public String getForwardId() {
        return forwardId;
    }

    public long getId() {
        return id;
    }

    public String getLargePic() {
        return largePic;
    }

    public int getOu_feature_birth_y_e() {
        return ou_feature_birth_y_e;
    }

    public int getOu_feature_birth_y_s() {
        return ou_feature_birth_y_s;
    }

    public int getOu_feature_gender() {
        return ou_feature_gender;
    }

    public int getPush() {
        return push;
    }

    public int getTimeweiboid() {
        return timeweiboid;
    }

    public String getWeiboNick() {
        return weiboNick;
    }

    public int getWeiboType() {
        return weiboType;
    }

    public String getWishContent() {
        return wishContent;
    }

    public int getWishTimes() {
        return wishTimes;
    }

    public void setAdd_on(String add_on) {
        this.add_on = add_on;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFame(int fame) {
        this.fame = fame;
    }

    public void setForwardId(String forwardId) {
        this.forwardId = forwardId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLargePic(String largePic) {
        this.largePic = largePic;
    }

    public void setOu_feature_birth_y_e(int ou_feature_birth_y_e) {
        this.ou_feature_birth_y_e = ou_feature_birth_y_e;
    }

    public void setOu_feature_birth_y_s(int ou_feature_birth_y_s) {
        this.ou_feature_birth_y_s = ou_feature_birth_y_s;
    }

    public void setOu_feature_gender(int ou_feature_gender) {
        this.ou_feature_gender = ou_feature_gender;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public void setTimeweiboid(int timeweiboid) {
        this.timeweiboid = timeweiboid;
    }

    public void setWeiboNick(String weiboNick) {
        this.weiboNick = weiboNick;
    }

    public void setWeiboType(int weiboType) {
        this.weiboType = weiboType;
    }

    public void setWishContent(String wishContent) {
        this.wishContent = wishContent;
    }

    public void setWishTimes(int wishTimes) {
        this.wishTimes = wishTimes;
    }

}
