/*
 * Describes one entry in a live list: channel, cover, keyword, counts, int flag fields, a uri, two
 * tag lists and a User, all through plain accessors. The nested LiveTag holds a URL with two ratio
 * values.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.List;

public class LiveListItemEntity implements ApiModel, Serializable {
    private String channel;
    private String cover;
    /**
     * is_chatting, is_choice and is_follow are ints rather than booleans; this class gives no
     * meaning to particular values, so callers decide how each number is read.
     */
    private int is_chatting;
    private int is_choice;
    private int is_follow;
    private String keyword;
    private int total_number;
    private int type;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    private String uri;
    /**
     * tag holds plain strings and liveTags holds LiveTag objects; the two lists are separate, and
     * nothing here keeps them in step or converts one into the other.
     */
    private List<String> tag;
    private List<LiveTag> liveTags;
    private User user;
    /**
     * watch_number and total_number are independent counts; no code here derives one from the
     * other.
     */
    private int watch_number;

    public int getTotal_number() { return total_number; }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIs_chatting() {
        return is_chatting;
    }

    public void setIs_chatting(int is_chatting) {
        this.is_chatting = is_chatting;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public List<LiveTag> getLiveTags() {
        return liveTags;
    }

    public void setLiveTags(List<LiveTag> liveTags) {
        this.liveTags = liveTags;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getWatch_number() {
        return watch_number;
    }

    public void setWatch_number(int watch_number) {
        this.watch_number = watch_number;
    }


    /**
     * Static, so a LiveTag holds no reference to an enclosing entry and can be built and
     * serialized on its own; both ratios are stored as given, with no range check.
     */
    public static class LiveTag implements Serializable {
        private String url;
        private double width_screen_ratio;
        private double aspect_ratio;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public double getWidth_screen_ratio() {
            return width_screen_ratio;
        }

        public void setWidth_screen_ratio(double width_screen_ratio) {
            this.width_screen_ratio = width_screen_ratio;
        }

        public double getAspect_ratio() {
            return aspect_ratio;
        }

        public void setAspect_ratio(double aspect_ratio) {
            this.aspect_ratio = aspect_ratio;
        }
    }
}
