/*
 * Holds one comment as plain fields that are read and written only through getters and setters,
 * apart from the public replies list. It carries its replies, activities and read actions as
 * lists. The comment's author, audio and marks are held as nested entity objects. It is
 * Serializable and an ApiModel, and it does no parsing or validation, so every value is whatever
 * the caller set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

// 评论实体类
public class PostCommentEntity implements Serializable, ApiModel {
    private String content;
    /**
     * createdAt and createdAtHm are separate fields, and neither is derived from the other here.
     */
    private String createdAtHm;
    private int createdAt;
    private int floorIdx;// post 楼层
    private String commentId;
    private CommentAudioEntity audioEntity;
    private int id;
    /**
     * An int flag. The code sets no range for it, so it holds whatever value it was given.
     */
    private int isMarked;
    private String uid;
    private int isPostOwner;// 	是否是发帖人
    /**
     * An int rather than a boolean, which leaves room for more than two states.
     */
    private int isLike;// 	点赞/踩
    private int cntLike;// 	点赞总数
    private int price;
    private OwnerEntity ownerEntity;
    private MarkEntity marks;
    /**
     * Public, so callers can read or replace it without going through getReplies or setReplies.
     */
    public ArrayList<CommentReplyEntity> replies = new ArrayList<CommentReplyEntity>();
    private int remain;
    /**
     * Both lists start empty rather than null, but their setters can still store null.
     */
    private ArrayList<ForumActivityEntity> activities = new ArrayList<ForumActivityEntity>();
    private ArrayList<PostReadInfo> actions = new ArrayList<PostReadInfo>();

    public ArrayList<PostReadInfo> getActions() {
        return actions;
    }

    public ArrayList<ForumActivityEntity> getActivities() {
        return activities;
    }

    public CommentAudioEntity getAudioEntity() {
        return audioEntity;
    }

    public int getCntLike() {
        return cntLike;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtHm() {
        return createdAtHm;
    }

    public int getFloorIdx() {
        return floorIdx;
    }

    public int getId() {
        return id;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsMarked() {
        return isMarked;
    }

    public int getIsPostOwner() {
        return isPostOwner;
    }

    public MarkEntity getMarks() {
        return marks;
    }

    public OwnerEntity getOwnerEntity() {
        return ownerEntity;
    }

    public int getPrice() {
        return price;
    }

    public int getRemain() {
        return remain;
    }

    public ArrayList<CommentReplyEntity> getReplies() {
        return replies;
    }

    public String getUid() {
        return uid;
    }

    public void setActions(ArrayList<PostReadInfo> actions) {
        this.actions = actions;
    }

    public void setActivities(ArrayList<ForumActivityEntity> activities) {
        this.activities = activities;
    }

    public void setAudioEntity(CommentAudioEntity audioEntity) {
        this.audioEntity = audioEntity;
    }

    public void setCntLike(int cntLike) {
        this.cntLike = cntLike;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedAtHm(String createdAtHm) {
        this.createdAtHm = createdAtHm;
    }

    public void setFloorIdx(int floorIdx) {
        this.floorIdx = floorIdx;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsMarked(int isMarked) {
        this.isMarked = isMarked;
    }

    public void setIsPostOwner(int isPostOwner) {
        this.isPostOwner = isPostOwner;
    }

    public void setMarks(MarkEntity marks) {
        this.marks = marks;
    }

    public void setOwnerEntity(OwnerEntity ownerEntity) {
        this.ownerEntity = ownerEntity;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    /**
     * Stores the given list object itself, so the caller's later changes to it show up here.
     */
    public void setReplies(ArrayList<CommentReplyEntity> replies) {
        this.replies = replies;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
