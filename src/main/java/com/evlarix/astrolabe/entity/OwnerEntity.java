/*
 * Holds a user's profile fields for Java serialization, with Gson mapping the JSON keys nickname
 * and is_anonymous onto nickName and isAnonymous. The avatar and nickname getters check
 * isAnonymous. When it equals 1, they return an empty avatar and a fixed anonymous name in place
 * of the stored values.
 */
package com.evlarix.astrolabe.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OwnerEntity implements Serializable {


    /**
     * id : 用户ID
     * nickname : 昵称
     * avatar : 用户头像地址
     * gender : 用户性别
     * is_anonymous : 是否匿名显示，1 时隐藏头像和昵称
     * level : 等级
     * levelLogo : 等级标识
     * certLevelId : 认证等级，默认 -1
     */

    private String id;
    /**
     * Gson reads the JSON key nickname into this field; the other fields use their own names as
     * keys.
     */
    @SerializedName("nickname")
    private String nickName;
    private String avatar;

    private int gender;
    @SerializedName("is_anonymous")
    private int isAnonymous;
    private int isFllow;
    private int level;
    private String levelLogo;
    /**
     * Starts at -1, so it stays -1 when nothing assigns it, for example when the JSON has no such
     * key.
     */
    private int certLevelId = -1;
    private boolean isSenior = false;

    private List<String> tags;
    private ArrayList<String> badges;

    private String certName;

    public String getAvatar() {
        // Only the value 1 hides the avatar; 0 or any other value returns the stored one. The
        // stored avatar is left untouched, so clearing the flag shows it again.
        if (isAnonymous == 1) {
            return "";
        }
        return avatar;
    }

    public ArrayList<String> getBadges() {
        return badges;
    }

    public int getCertLevelId() {
        return certLevelId;
    }

    public String getCertName() {
        return certName;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public int getIsFllow() {
        return isFllow;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelLogo() {
        return levelLogo;
    }

    public String getNickName() {
        // Unlike getAvatar, this writes the placeholder into nickName itself. After one call with
        // isAnonymous set to 1, the real nickname is gone, and later calls return the placeholder
        // even if the flag is reset.
        if (isAnonymous == 1) {
            nickName = "匿名用户";
        }
        return nickName;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isSenior() {
        return isSenior;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBadges(ArrayList<String> badges) {
        this.badges = badges;
    }

    public void setCertLevelId(int certLevelId) {
        this.certLevelId = certLevelId;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setIsFllow(int isFllow) {
        this.isFllow = isFllow;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelLogo(String levelLogo) {
        this.levelLogo = levelLogo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSenior(boolean senior) {
        isSenior = senior;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

}
