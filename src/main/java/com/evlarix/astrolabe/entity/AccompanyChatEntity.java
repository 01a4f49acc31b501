/*
 * Holds a chat companion's profile, audio sample, follow and chat state, price and master list.
 * Nickname, era, introduce and astroName are stored as set and translated through LocaleUtils on
 * every read. Tags are instead translated once when set and then kept in translated form. Both
 * lists start empty, so their getters return a list before any setter runs.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.util.ArrayList;

public class AccompanyChatEntity implements ApiModel {
    private String nickname;
    private String era;
    private String introduce;
    private String astroName;
    private int ascription;
    private ArrayList<String> tags = new ArrayList<>();;
    private int gender;
    private String toImUri;
    private String avatar;
    private int uid;
    private String uri;
    private CommentAudioEntity audioEntity;
    private int is_follow;
    private boolean openChat;
    private double price;

    private ArrayList<MasterEntity> masterList = new ArrayList<>();

    public int getAscription() {
        return ascription;
    }

    public String getAstroName() {
        // Translation happens on read, so the stored value keeps the form it was set in, and a
        // locale change shows up on the next call.
        return LocaleUtils.translate(astroName);
    }

    public CommentAudioEntity getAudioEntity() {
        return audioEntity;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEra() {
        return LocaleUtils.translate(era);
    }

    public int getGender() {
        return gender;
    }

    public String getIntroduce() {
        return LocaleUtils.translate(introduce);
    }

    public int getIs_follow() {
        return is_follow;
    }

    /**
     * Returns the held list itself, not a copy. setMasterList replaces it with the caller's list
     * as given.
     */
    public ArrayList<MasterEntity> getMasterList() {
        return masterList;
    }

    public String getNickname() {
        return LocaleUtils.translate(nickname);
    }

    public double getPrice() {
        return price;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getToImUri() {
        return toImUri;
    }

    public int getUid() {
        return uid;
    }

    public String getUri() {
        return uri;
    }

    public boolean isOpenChat() {
        return openChat;
    }

    public void setAscription(int ascription) {
        this.ascription = ascription;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public void setAudioEntity(CommentAudioEntity audioEntity) {
        this.audioEntity = audioEntity;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEra(String era) {
        this.era = era;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setMasterList(ArrayList<MasterEntity> masterList) {
        this.masterList = masterList;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenChat(boolean openChat) {
        this.openChat = openChat;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Builds a fresh list and translates each entry once, so later changes to the caller's list do
     * not reach this entity. A null argument throws NullPointerException at size().
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = new ArrayList<String>();
        for (int i = 0; i < tags.size(); i++) {
            this.tags.add(LocaleUtils.translate(tags.get(i)));
        }

    }

    public void setToImUri(String toImUri) {
        this.toImUri = toImUri;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
