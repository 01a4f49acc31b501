/*
 * Holds a chat rating summary: an AllMark header, a list of Marks entries, a ratio string, a good
 * count and a chat time. Each Marks entry has content, time, reply, keywords, star and a reply
 * flag. Text fields are stored raw and passed through LocaleUtils.translate when read, except
 * keywords, which setKeywords translates once as they are stored.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatMarkEntity implements Serializable, ApiModel {
    private AllMark all_mark;
    private List<Marks> marks;
    private String ratio;
    private int good_count;
    private int chat_time;

    public AllMark getAll_mark() {
        return all_mark;
    }

    public int getChat_time() {
        return chat_time;
    }

    public int getGood_count() {
        return good_count;
    }

    public List<Marks> getMarks() {
        return marks;
    }

    /**
     * ratio is translated on read like the other text fields. It is not derived from good_count or
     * chat_time here.
     */
    public String getRatio() {
        return LocaleUtils.translate(ratio);
    }

    public void setAll_mark(AllMark all_mark) {
        this.all_mark = all_mark;
    }

    public void setChat_time(int chat_time) {
        this.chat_time = chat_time;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public void setMarks(List<Marks> marks) {
        this.marks = marks;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public static class AllMark implements Serializable {
        private String name;
        private String uri;

        public String getName() {
            return LocaleUtils.translate(name);
        }

        public String getUri() {
            return uri;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Stars and canReply read as 0 and false until set. Text getters translate on each call, so
     * the stored values stay raw.
     */
    public static class Marks {
        private String content;
        private String markId;
        private String mark_time;
        private User user;
        private String replyContent;

        public String getContent() {
            return LocaleUtils.translate(content);
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public String getMarkId() {
            return markId;
        }

        /**
         * mark_time also goes through translation, so the time string is returned as
         * LocaleUtils.translate gives it back.
         */
        public String getMark_time() {
            return LocaleUtils.translate(mark_time);
        }

        public String getReplyContent() {
            return LocaleUtils.translate(replyContent);
        }

        public int getStar() {
            return star;
        }

        public User getUser() {
            return user;
        }

        public boolean isCanReply() {
            return canReply;
        }

        public void setCanReply(boolean canReply) {
            this.canReply = canReply;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Builds a new list of translated copies instead of keeping the caller's list. So
         * getKeywords returns text that is already translated, and later edits to the argument do
         * not reach this entry. A null argument throws NullPointerException at keywords.size().
         */
        public void setKeywords(List<String> keywords) {
            this.keywords = new ArrayList<>();
            for (int i = 0; i < keywords.size(); i++) {

                this.keywords.add(LocaleUtils.translate(keywords.get(i)));

            }
        }

        public void setMarkId(String markId) {
            this.markId = markId;
        }

        public void setMark_time(String mark_time) {
            this.mark_time = mark_time;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setUser(User user) {
            this.user = user;
        }

        private List<String> keywords;
        private int star;
        private boolean canReply;

    }

}
