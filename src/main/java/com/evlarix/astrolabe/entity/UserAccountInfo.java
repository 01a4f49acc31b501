/*
 * Holds one signed-in account: numeric ids, token, login name, hashed password, phone with
 * verification flags, profile extras and a list of linked SNS accounts. isLogin depends only on
 * token, and isVerfiedNumber depends only on phoneVerified. The SNS list grows through
 * appendSnsInfo, is pruned by type through removeSnsEntity, and is flattened into a JSON array
 * string by getSnsJson.
 */
package com.evlarix.astrolabe.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountInfo {


    private int uid = 0;
    private int wuid = 0;
    /**
     * Starts as an empty string rather than null, so isLogin reports false until setToken stores a
     * non-empty value.
     */
    private String token = "";
    private String login = "";
    private String hashedPassword = "";
    private String phone = "";
    /**
     * Compared against 1 in isVerfiedNumber, so any other value, including the default 0, counts
     * as unverified.
     */
    private int phoneVerified = 0;
    private int emailVerified = 0;
    /**
     * Starts as an empty list, and getSnsInfo returns this same list, so callers that change it
     * change this object.
     */
    private ArrayList<SnsEntity> snsInfo = new ArrayList<>();
    private int hasSquareInfo;
    private boolean modify;

    public void appendSnsInfo(SnsEntity sns) {
        // Null arguments are ignored, so this method never adds null to the list.
        if (sns == null) {
            return;
        }
        snsInfo.add(sns);
    }

    public String getCenterBg() {
        return centerBg;
    }

    public void setCenterBg(String centerBg) {
        this.centerBg = centerBg;
    }

    private String centerBg;


    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    private int cityCode;

    public int getNonage() {
        return nonage;
    }

    public void setNonage(int nonage) {
        this.nonage = nonage;
    }

    private int nonage;

    public String getNonage_notice() {
        return nonage_notice;
    }

    public void setNonage_notice(String nonage_notice) {
        this.nonage_notice = nonage_notice;
    }

    private String nonage_notice;
    public int getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public int getHasSquareInfo() {
        return hasSquareInfo;
    }

    public void setHasSquareInfo(int hasSquareInfo) {
        this.hasSquareInfo = hasSquareInfo;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public String getSnsJson() {
        JSONArray snsArray = new JSONArray();
        // A null list, which setSnsInfo(null) can cause, and an empty list both produce an empty
        // string rather than "[]".
        if (null != snsInfo && snsInfo.size() != 0) {
            for (SnsEntity sns :
                 snsInfo) {


                JSONObject o = new JSONObject();
                try {
                    // sns_type is written as a string, so type 2 becomes "2", while the other
                    // fields are put as their getters return them.
                    o.put("sns_type", sns.getSnsType()+"");
                    o.put("sns_id",sns.getSnsId());
                    o.put("nickname",sns.getNickName());
                    o.put("token",sns.getToken());
                    o.put("unionId", sns.getUnionId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                snsArray.put(o);
            }

            return snsArray.toString();
        } else {
            return "";
        }
    }
    public void setHashedPassword(String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public int getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(int phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public ArrayList<SnsEntity> getSnsInfo() {
        return snsInfo;
    }

    public void setSnsInfo(ArrayList<SnsEntity> snsInfo) {
        this.snsInfo = snsInfo;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either token value counts as signed out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    public boolean isVerfiedNumber() {
        return phoneVerified == 1;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getWuid() {
        return wuid;
    }

    public void setWuid(int wuid) {
        this.wuid = wuid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Removes entries through the iterator, which avoids the ConcurrentModificationException that
     * removing inside a for-each would throw. Every entry of the given type is removed, and the
     * returned list is this same field, not a copy.
     */
    public ArrayList<SnsEntity> removeSnsEntity(int snstype) {
        Iterator<SnsEntity> iterator = snsInfo.iterator();
        while (iterator.hasNext()) {
            SnsEntity snsEntity = iterator.next();
            if (snsEntity.getSnsType() == snstype) {
                iterator.remove();
            }
        }
        return snsInfo;
    }
}
