/*
 * Holds one rating record with an id, update and mark times, content, reply, star, a sender User
 * and two tag lists. All values are returned as stored, without translation.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class ChatMarkNewEntity implements Serializable, ApiModel {

    private int id;
    private String update_time;
    private String content;
    private String reply_content;
    private String mark_time;
    /**
     * star starts at 0, so an unset rating reads as zero.
     */
    private int star=0;
    private User user;
    private ArrayList<String> tag;
    private ArrayList<String> tag_v;


    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getMark_time() {
        return mark_time;
    }

    /**
     * getReplyContent and getReply_content, and the two matching setters, are two names for the
     * same reply_content field. A write through either setter is seen by both getters.
     */
    public String getReplyContent() {
        return reply_content;
    }

    public String getReply_content() {
        return reply_content;
    }

    public int getStar() {
        return star;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public ArrayList<String> getTag_v() {
        return tag_v;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public User getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMark_time(String mark_time) {
        this.mark_time = mark_time;
    }

    public void setReplyContent(String replyContent) {
        this.reply_content = replyContent;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Stores the caller's list itself. tag and tag_v are set separately and are not checked
     * against each other.
     */
    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public void setTag_v(ArrayList<String> tag_v) {
        this.tag_v = tag_v;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
