/*
 * Holds share data: name, icon URL, title, URL, description, four int counters and a tag list
 * built with addTag.
 */
package com.evlarix.astrolabe.api;

import java.util.ArrayList;

public class ShareInfo implements ApiModel {

    private String name, iconUrl;
    private String title, url, description;
    /**
     * The int fields default to 0; type and count, like title, url and description, can be set but
     * have no getter here.
     */
    private int total, level, type, count;
    /**
     * Starts empty so addTag can append before any other call; getTags returns this same list, so
     * edits by callers change it.
     */
    private ArrayList<String> tags = new ArrayList<>();

    public void addTag(String tag) {
        tags.add(tag);
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public int getTotal() {
        return total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
