/*
 * Holds one post listing entry with id, text, reply count, creation time, category, image, status,
 * source, circle id, delete permission and price as a plain bean. Three of its string getters
 * translate on read, while the rest return stored values unchanged.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class ForumInterlocutionEntity {
    private String postId;
    private String content;
    private int replyTimes;
    private String creatTime;
    private String category;
    private String image;
    private int status;
    private String from;
    private String circle_id;
    private boolean canDelete;
    /**
     * price is an int here, unlike the String price used when composing a post in ForumEntity.
     */
    private int price;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Returns LocaleUtils.translate of the stored text on each call, so the field keeps what was
     * set and only the getter shows the translated form; getCreatTime and getCategory follow the
     * same rule.
     */
    public String getContent() {
        return LocaleUtils.translate(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReplyTimes() {
        return replyTimes;
    }

    public void setReplyTimes(int replyTimes) {
        this.replyTimes = replyTimes;
    }

    public String getCreatTime() {
        return LocaleUtils.translate(creatTime);
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getCategory() {
        return LocaleUtils.translate(category);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
