/*
 * Holds one post entry: sender details, brief content, a creation time, photo URLs, a type code
 * and several counters, all set and read through plain accessors.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class TimeLine {
    private String briefContent;
    private int commentCnt;
    /**
     * Kept as a raw string and never parsed here.
     */
    private String createTime;
    private int downCnt;
    /**
     * The post id is a String, while senderId below is an int, so the two cannot be compared or
     * swapped directly.
     */
    private String id;
    /**
     * Null until setPhotoUrls is called; the getter returns the stored reference, so changes made
     * through it show up in this object.
     */
    private ArrayList<String> photoUrls;
    private String senderAvatar;
    private String senderName;
    /**
     * Any int is accepted; this class attaches no meaning to the value.
     */
    private int type;
    private int upCnt;
    private int visitCnt;
    private int senderId;

    /**
     * Leaves every field at its default: null for the strings and the list, and 0 for the ints.
     */
    public TimeLine() {

    }

    public String getBriefContent() {
        return briefContent;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Each counter is a plain int with no check for negative values; an unset counter reads as 0.
     */
    public int getDownCnt() {
        return downCnt;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getType() {
        return type;
    }

    public int getUpCnt() {
        return upCnt;
    }

    public int getVisitCnt() {
        return visitCnt;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDownCnt(int downCnt) {
        this.downCnt = downCnt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpCnt(int upCnt) {
        this.upCnt = upCnt;
    }

    public void setVisitCnt(int visitCnt) {
        this.visitCnt = visitCnt;
    }
}
