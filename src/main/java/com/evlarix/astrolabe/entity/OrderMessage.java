/*
 * Plain model of one order message holding its text, a reply flag and an int timestamp. It is
 * marked as ApiModel and Serializable and has no logic beyond getters and setters.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class OrderMessage implements ApiModel, Serializable {


    /**
     * content : message string
     * isReply : bool 是否为回复
     * timestamp : int 时间戳
     */

    private String content;
    /**
     * Defaults to false until setIsReply is called.
     */
    private boolean isReply;
    private int timestamp;

    public String getContent() {
        return content;
    }

    public boolean getIsReply() {
        return isReply;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsReply(boolean isReply) {
        this.isReply = isReply;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
