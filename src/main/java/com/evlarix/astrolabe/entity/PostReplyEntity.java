/*
 * Data holder for a reply record that can carry nested replies of the same type in its items list.
 * Values arrive only through the setters and come back unchanged; no method converts, validates or
 * links fields to each other.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class PostReplyEntity implements ApiModel {
    private String commentId;
    private String content;
    private String uri;
    private String title;

    private String circleName;
    private String createAtStr;
    /**
     * Kept as an int beside the string createAtStr; nothing here derives either value from the
     * other, so both must be set separately.
     */
    private int createdAt;

    private int id;
    private String commentTime;//评论时间
    private String commentContent;//评论内容


    /**
     * Starts as an empty list, so getItems returns null only after setItems(null). Each element is
     * itself a PostReplyEntity, so replies can nest to any depth.
     */
    ArrayList<PostReplyEntity> items = new ArrayList<>();


    public String getCircleName() {
        return circleName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getContent() {
        return content;
    }

    public String getCreateAtStr() {
        return createAtStr;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public ArrayList<PostReplyEntity> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateAtStr(String createAtStr) {
        this.createAtStr = createAtStr;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(ArrayList<PostReplyEntity> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
