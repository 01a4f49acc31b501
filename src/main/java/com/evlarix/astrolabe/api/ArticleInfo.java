/*
 * Holds one record as plain fields filled through setters, with tags passed through locale
 * translation as they are stored.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A serializable article record. Only its date, source and link have getters; UserProfileParser
 * keeps an order's ser_name in source and its order_id in link.
 */
public class ArticleInfo implements ApiModel, Serializable {

    private String title;
    private String author;
    private String date;
    private String category;
    private String source;
    private String link;
    private String description;
    private String coverImage;
    private int sort;
    private int score;
    private int type;
    /**
     * Starts as an empty list, so an object whose tags were never set still holds a list rather
     * than null.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private String content;
    private int total;
    private int count;

    public ArticleInfo() {
    }

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Builds a fresh list instead of keeping the caller's, so later changes to the argument do not
     * reach this object. Each tag goes through LocaleUtils.translate in order, so a two-element
     * input yields two translated entries at the same positions.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            this.tags.add(LocaleUtils.translate(tags.get(i)));
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
