/*
 * Carries one numerology result: the jiXing and key texts with their descriptions, a relationship
 * slogan, a relationship description and a numeric relationshipInt, plus two nested
 * NumerologyBirthEntity objects, user and partner. It is a plain bean. Each setter stores its
 * argument as given, and each getter returns the stored value or reference, so no field is derived
 * from another. NumerologyBirthEntity is also Serializable, so a filled-in instance can go through
 * Java serialization together with its nested objects.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class NumerologyResp implements ApiModel, Serializable {

    private String jiXing;

    private String jiXingDescn;

    private String key;

    private String keyDescn;

    /**
     * Stays null until setPartner is called, as does user, so code reading the partner's fate must
     * check for null first.
     */
    private NumerologyBirthEntity partner;

    private String relationshipDescn;

    /**
     * A primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int relationshipInt;

    private String relationshipSlogan;

    private NumerologyBirthEntity user;

    public String getJiXing() {
        return jiXing;
    }

    public String getJiXingDescn() {
        return jiXingDescn;
    }

    public String getKey() {
        return key;
    }

    public String getKeyDescn() {
        return keyDescn;
    }

    public NumerologyBirthEntity getPartner() {
        return partner;
    }

    public String getRelationshipDescn() {
        return relationshipDescn;
    }

    public int getRelationshipInt() {
        return relationshipInt;
    }

    public String getRelationshipSlogan() {
        return relationshipSlogan;
    }

    public NumerologyBirthEntity getUser() {
        return user;
    }

    public void setJiXing(String jiXing) {
        this.jiXing = jiXing;
    }

    public void setJiXingDescn(String jiXingDescn) {
        this.jiXingDescn = jiXingDescn;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyDescn(String keyDescn) {
        this.keyDescn = keyDescn;
    }

    public void setPartner(NumerologyBirthEntity partner) {
        this.partner = partner;
    }

    public void setRelationshipDescn(String relationshipDescn) {
        this.relationshipDescn = relationshipDescn;
    }

    public void setRelationshipInt(int relationshipInt) {
        this.relationshipInt = relationshipInt;
    }

    public void setRelationshipSlogan(String relationshipSlogan) {
        this.relationshipSlogan = relationshipSlogan;
    }

    public void setUser(NumerologyBirthEntity user) {
        this.user = user;
    }

}
