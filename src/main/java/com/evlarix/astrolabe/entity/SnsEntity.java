/*
 * Holds a social login account: id, platform type, gender, nickname, token, union id and avatar.
 * The type is an int, and each is... method compares it with one TYPE_ constant. Exactly one of
 * those checks is true when snsType equals one of the six constant values; otherwise all of them
 * are false.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class SnsEntity implements Serializable {
    /**
     * These constants are public static but not final, so reassigning one at runtime changes what
     * the matching is... check accepts. The values run from 1 to 6, one per platform.
     */
    public static int TYPE_SINA = 1;// 新浪
    public static int TYPE_FACEBOOK = 4;// Facebook
    public static int TYPE_RENREN = 2;// 人人
    public static int TYPE_TXWEIBO = 3;// 腾讯
    public static int TYPE_QQ = 6;// qq
    public static int TYPE_WEIXIN = 5;// 微信
    String snsId;
    int gender;

    int snsType;

    String nickName;
    String token;
    String unionId;

    String avatar;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSnsId() {
        return snsId;
    }

    /**
     * Defaults to 0, which matches none of the constants, so every is... check returns false until
     * setSnsType is called.
     */
    public int getSnsType() {
        return snsType;
    }

    public String getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }

    public boolean isFacebook() {
        return snsType == TYPE_FACEBOOK;
    }

    public boolean isQQ() {
        return snsType == TYPE_QQ;
    }

    public boolean isRenRen() {
        return snsType == TYPE_RENREN;
    }

    public boolean isSina() {
        return snsType == TYPE_SINA;
    }

    public boolean isTXWeibo() {
        return snsType == TYPE_TXWEIBO;
    }

    public boolean isWeixin() {
        return snsType == TYPE_WEIXIN;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSnsId(String snsId) {
        this.snsId = snsId;
    }

    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
