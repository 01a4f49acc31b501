/*
 * Holds one live-room user's profile card as a mutable bean that can be serialized whole. Unlike
 * the other models here, its strings and its tags list start as null, so readers must handle null
 * for avatar, nickname, note, desc, tags, the badge strings and ratio. The no-argument constructor
 * leaves every field at its default. The three-argument constructor fills only uid, avatar and
 * nickname, which is enough to show a minimal card before the rest is set.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live-room user card: profile, follow counts, the two consumption badges (wechatIcon, qqIcon)
 * and the room limits (muteState, blockState; 1 = set).
 */
public class LiveUserInfo2 implements ApiModel, Serializable {
    private int uid;
    private String avatar;
    private String nickname;
    private String note;
    private String desc;
    private boolean followed;
    private int followingCount;
    private int followerCount;
    /**
     * Starts as null rather than an empty list. getTags returns the stored list itself, so a
     * caller that adds to it edits this object.
     */
    private ArrayList<String> tags;
    private String wechatIcon;
    private String qqIcon;
    private String allConsumptionImg;
    /**
     * Kept as a string, so any numeric use has to parse it and handle null or malformed text.
     */
    private String ratio;
    /**
     * muteState is a boxed Integer while blockState is an int, so muteState is null when unset.
     * Unboxing it, for example with getMuteState() == 1, then throws NullPointerException.
     * blockState instead defaults to 0, meaning not set.
     */
    private Integer muteState;
    private int blockState;
    private int roleType;
    private int canGiveTime;
    private int chatType;
    /**
     * chatShortPrice and chatShortMin are plain ints with no unit conversion or validation here,
     * and both default to 0.
     */
    private int chatShortPrice;
    private int chatShortMin;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getWechatIcon() {
        return wechatIcon;
    }

    public void setWechatIcon(String wechatIcon) {
        this.wechatIcon = wechatIcon;
    }

    public String getQqIcon() {
        return qqIcon;
    }

    public void setQqIcon(String qqIcon) {
        this.qqIcon = qqIcon;
    }

    public String getAllConsumptionImg() {
        return allConsumptionImg;
    }

    public void setAllConsumptionImg(String allConsumptionImg) {
        this.allConsumptionImg = allConsumptionImg;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public Integer getMuteState() {
        return muteState;
    }

    public void setMuteState(Integer muteState) {
        this.muteState = muteState;
    }

    public int getBlockState() {
        return blockState;
    }

    public void setBlockState(int blockState) {
        this.blockState = blockState;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getCanGiveTime() {
        return canGiveTime;
    }

    public void setCanGiveTime(int canGiveTime) {
        this.canGiveTime = canGiveTime;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getChatShortPrice() {
        return chatShortPrice;
    }

    public void setChatShortPrice(int chatShortPrice) {
        this.chatShortPrice = chatShortPrice;
    }

    public int getChatShortMin() {
        return chatShortMin;
    }

    public void setChatShortMin(int chatShortMin) {
        this.chatShortMin = chatShortMin;
    }

    public LiveUserInfo2() {
    }

    /**
     * Leaves followed false, all counts and states at 0, and muteState null, so a caller that
     * needs them must use the setters afterwards.
     */
    public LiveUserInfo2(int uid, String avatar, String nickname) {
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
    }
}
