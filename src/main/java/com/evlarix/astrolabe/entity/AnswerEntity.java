/*
 * Holds one answer record: post id, author id, content, type and status flags, timestamps, title,
 * location, tag, and attached owner and circle objects, each read and written through a plain
 * getter and setter. Gson annotations rename two fields and limit how one is written.
 * getDisplayType is the only derived value, and it depends on the tag text alone.
 */
package com.evlarix.astrolabe.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerEntity implements Serializable {
    /**
     * The two categories that getDisplayType returns. TYPE_NO_ANSWER is also the fallback for
     * every tag other than the one recognised text.
     */
    public  final static int TYPE_NO_ANSWER = 0;
    public  final static int TYPE_ASK_TOME = 1;
    private String post_id;
    private String uid;//用户id
    private String content;//回答内容
    private int type;//问题类型
    private int answer_status;//问题回答状态
    /**
     * Gson reads and writes this field under the JSON key "owner" instead of the field name.
     * circlesEntity is mapped the same way to "circle".
     */
    @SerializedName(value = "owner")
    private OwnerEntity ownerEntity;
    @Expose(serialize = false)
    private int created_at;
    private String created_at_hm;
    @SerializedName(value = "circle")
    private PostCircleEntity circlesEntity;
    private String title;
    private String location;
    private String tag;
    private int status;//发布状态

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public int getAnswer_status() {
        return answer_status;
    }

    public void setAnswer_status(int answer_status) {
        this.answer_status = answer_status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OwnerEntity getOwnerEntity() {
        return ownerEntity;
    }

    public void setOwnerEntity(OwnerEntity ownerEntity) {
        this.ownerEntity = ownerEntity;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at_hm() {
        return created_at_hm;
    }

    public void setCreated_at_hm(String created_at_hm) {
        this.created_at_hm = created_at_hm;
    }

    public PostCircleEntity getCirclesEntity() {
        return circlesEntity;
    }

    public void setCirclesEntity(PostCircleEntity circlesEntity) {
        this.circlesEntity = circlesEntity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Maps the tag to a display category. Only the exact text "向我提问" gives TYPE_ASK_TOME (1). A
     * null tag, an empty tag or any other tag gives TYPE_NO_ANSWER (0).
     */
    public int getDisplayType() {
        // The emptiness check comes first because a switch on a null String throws
        // NullPointerException. TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(getTag())) {
            switch (getTag()) {
                case "向我提问":
                    return TYPE_ASK_TOME;
                default:
                    return TYPE_NO_ANSWER;
            }
        }
        return TYPE_NO_ANSWER;
    }
}
