/*
 * Holds one astrology result returned by the API: a count, title and text, a status code, two
 * DivinationEntity slots (fortune and divination), an enabled flag and an AccompanyChatEntity.
 * Setters store values as given, with two exceptions: setEnabled turns an int into the boolean,
 * and getContent converts the text when it is read.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.DivinationEntity;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class AstroResult2 implements ApiModel {
    private int count;
    private String title;
    private String content;
    private int status;
    private DivinationEntity fortune;
    private DivinationEntity divination;
    private boolean enabled;
    private AccompanyChatEntity accompanyChat;

    public DivinationEntity getDivination() {
        return divination;
    }

    public String getTitle() {
        return title;
    }

    public AccompanyChatEntity getAccompanyChat() {
        return accompanyChat;
    }

    public DivinationEntity getFortune() {
        return fortune;
    }

    public String getContent() {
        // Conversion through LocaleUtils.convertChinese runs on every call. The field keeps the
        // raw value passed to setContent, and callers only ever see the converted form.
        return LocaleUtils.convertChinese(content);
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDivination(DivinationEntity divination) {
        this.divination = divination;
    }

    /**
     * Only exactly 1 yields true; 0, 2 or -1 all store false, so the original int cannot be
     * recovered from isEnabled.
     */
    public void setEnabled(int enabled) {
        this.enabled = enabled == 1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAccompanyChat(AccompanyChatEntity accompanyChat) {
        this.accompanyChat = accompanyChat;
    }

    public void setFortune(DivinationEntity fortune) {
        this.fortune = fortune;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
