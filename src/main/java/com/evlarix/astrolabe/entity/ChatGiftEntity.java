/*
 * Holds a chat gift listing: one AllMark header with a name and uri, and a list of Gift records.
 * Each Gift carries an image, creation time, keywords, a sender User, and a gift id and count.
 * Every field here is returned exactly as stored; no getter calls LocaleUtils.translate.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.List;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class ChatGiftEntity implements Serializable, ApiModel {
    private AllMark all_mark;

    public AllMark getAll_mark() {
        return all_mark;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setAll_mark(AllMark all_mark) {
        this.all_mark = all_mark;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    /**
     * Stays null until setGifts is called; no empty default list is created.
     */
    private List<Gift> gifts;

    public static class AllMark implements Serializable {
        private String name;

        public String getName() {
            return name;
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

        private String uri;
    }

    /**
     * created_at is kept as the raw string. gift_id and gift_count read as 0 when never set.
     */
    public static class Gift implements Serializable {
        private String img;
        private String created_at;
        private List<String> keywords;
        private User user;

        public String getCreated_at() {
            return created_at;
        }

        public int getGift_count() {
            return gift_count;
        }

        public int getGift_id() {
            return gift_id;
        }

        public String getImg() {
            return img;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public User getUser() {
            return user;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setGift_count(int gift_count) {
            this.gift_count = gift_count;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public void setUser(User user) {
            this.user = user;
        }

        private int gift_id;
        private int gift_count;
    }
}
