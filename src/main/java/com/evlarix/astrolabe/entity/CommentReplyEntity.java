/*
 * Plain holder for one reply, with no logic. owner and reply share the OwnerEntity type, and reply
 * may be null when the reply is not aimed at another reply. createdAt is kept as the string
 * received and is never parsed here, so any ordering or formatting by time must be done by the
 * caller.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * One reply under a comment: who wrote it (owner) and, when it answers another reply, to whom
 * (reply).
 */
public class CommentReplyEntity implements Serializable {
    private String id;
    private String content;
    private String createdAt;
    private OwnerEntity owner;
    private OwnerEntity reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public OwnerEntity getOwner() {
        return owner;
    }

    public void setOwner(OwnerEntity owner) {
        this.owner = owner;
    }

    public OwnerEntity getReply() {
        return reply;
    }

    public void setReply(OwnerEntity reply) {
        this.reply = reply;
    }
}
