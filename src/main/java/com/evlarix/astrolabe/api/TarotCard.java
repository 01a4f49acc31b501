package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;

/**
 * The text getters pass stored values through LocaleUtils.translate; imageUrl, tags and the
 * numbers are returned as stored.
 */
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

    public void setWarning(String str) {
        this.warning = str;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setExtra(String str) {
        this.extra = str;
    }

    public void setLove(String str) {
        this.love = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setSuggestion(String str) {
        this.suggestion = str;
    }

    public String getMeaning() {
        return LocaleUtils.translate(this.meaning);
    }

    public String getSummary() {
        return LocaleUtils.translate(this.summary);
    }

    /**
     * The raw name is joined with the already translated position text, then the whole string is
     * translated again. For example, name "N" with position 1 gives translate("N·" +
     * translate("正位")). A null name joins as "null".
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
     * Only position 1 gives 正位; 0 (the default), 2 or any other value gives 逆位.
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

    public void setMeaning(String str) {
        this.meaning = str;
    }

    public void setSummary(String str) {
        this.summary = str;
    }

    public void setTags(String str) {
        this.tags = str;
    }

    public void setDetail(String str) {
        this.detail = str;
    }

    public void setRank(int i) {
        this.rank = i;
    }

    public void setCardId(int i) {
        this.cardId = i;
    }

    public void setImageUrl(String str) {
        this.imageUrl = str;
    }

    public void setThumbnail(String str) {
        this.thumbnail = str;
    }

    public void setAdvice(String str) {
        this.advice = str;
    }

    public void setName(String str) {
        this.name = str;
    }
}
