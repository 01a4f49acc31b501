/*
 * Describes one tarot card and implements Serializable, so instances can go through Java
 * serialization. Most text getters run the stored value through LocaleUtils.translate on every
 * read, while getTags, getImageUrl and the numeric getters return stored values unchanged; setters
 * store their input as given.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;

public class TarotCard implements ApiModel, Serializable {
    private String advice;
    private int cardId;
    private int count;
    private String description;
    private String detail;
    private String extra;
    private String imageUrl;
    private String love;
    private String meaning;
    private String name;
    private int position;
    private int rank;
    private String suggestion;
    private String summary;
    private String tags;

    private String thumbnail;
    private String warning;

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getMeaning() {
        return LocaleUtils.translate(this.meaning);
    }

    public String getSummary() {
        return LocaleUtils.translate(this.summary);
    }

    /**
     * Joins the untranslated name, a middle dot and the already translated position text, then
     * translates the joined string: for name N and position 1 the call is translate(N + "·" +
     * translate("正位")).
     */
    public String getPositionLabel() {
        return LocaleUtils.translate(this.name + "·" + getPositionText());
    }

    public String getTags() {
        return this.tags;
    }

    public String getDetail() {
        return LocaleUtils.translate(this.detail);
    }

    public int getRank() {
        return this.rank;
    }

    public int getCardId() {
        return this.cardId;
    }

    public String getName() {
        return LocaleUtils.translate(this.name);
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Translated like the text fields, unlike getImageUrl, which is returned raw.
     */
    public String getThumbnail() {
        return LocaleUtils.translate(this.thumbnail);
    }

    public String getAdvice() {
        return LocaleUtils.translate(this.advice);
    }

    public String getWarning() {
        return LocaleUtils.translate(this.warning);
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Compares only against 1: position 1 gives the 正位 text, and every other value, 0, 2 or -1
     * included, gives the 逆位 text.
     */
    public String getPositionText() {
        return LocaleUtils.translate(this.position == 1 ? "正位" : "逆位");
    }

    public String getDescription() {
         return LocaleUtils.translate(this.description);
    }

    public int getCount() {
        return this.count;
    }

    public String getSuggestion() {
        return LocaleUtils.translate(this.suggestion);
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setName(String name) {
        this.name = name;
    }
}
