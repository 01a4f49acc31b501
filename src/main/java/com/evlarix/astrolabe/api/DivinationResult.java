/*
 * Holds a divination response whose fields are also read as a chat peer's profile through a second
 * set of getters. Content and nickname both pass encodedContent through LocaleUtils.translate on
 * each read, leaving the stored text untouched; every other getter returns its field as set.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.DivinationEntity;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class DivinationResult implements ApiModel {
    private AccompanyChatEntity accompanyChat;
    private int count;
    /**
     * Has no getter of its own; getServiceOrder is the only read of this field.
     */
    private DivinationEntity divination;
    private String encodedContent;
    private boolean paid;
    private int page;
    private DivinationEntity relatedDivination;
    private String subtitle;
    private String title;

    public String getTitle() { return this.title; }
    public AccompanyChatEntity getAccompanyChat() { return this.accompanyChat; }
    public DivinationEntity getRelatedDivination() { return this.relatedDivination; }
    /**
     * Translation runs on every call and nothing is cached, so repeated reads repeat the work.
     */
    public String getContent() { return LocaleUtils.translate(this.encodedContent); }
    public int getPage() { return this.page; }
    public int getCount() { return this.count; }
    public String getSubtitle() { return this.subtitle; }

    public void setDivination(DivinationEntity divinationEntity) {
        this.divination = divinationEntity;
    }

    /**
     * Maps the int flag to a boolean: 1 gives true, any other value such as 0, 2 or -1 gives
     * false; showAstroHint returns the result.
     */
    public void setPaid(int paid) {
        this.paid = paid == 1;
    }

    public void setTitle(String title) { this.title = title; }
    public void setAccompanyChat(AccompanyChatEntity accompanyChat) { this.accompanyChat = accompanyChat; }
    public void setRelatedDivination(DivinationEntity relatedDivination) { this.relatedDivination = relatedDivination; }
    public void setEncodedContent(String encodedContent) { this.encodedContent = encodedContent; }
    public void setPage(int page) { this.page = page; }
    public void setCount(int count) { this.count = count; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    // IMChatActivity reads the same chat peer under these names (UserProfileParser keeps the id in
    // count, the chat status in page, the avatar in title and the nickname in encodedContent).
    public int getUid() { return this.count; }
    public String getAvatar() { return this.title; }
    /**
     * Goes through getContent, so the nickname comes back translated in the same way as the
     * content.
     */
    public String getNickname() { return getContent(); }
    public int getChatState() { return this.page; }
    public AccompanyChatEntity getMasterInfo() { return this.accompanyChat; }
    public DivinationEntity getDivinationOrder() { return this.relatedDivination; }
    /**
     * Returns the same field that setDivination writes.
     */
    public DivinationEntity getServiceOrder() { return this.divination; }

    /**
     * True for a certified astrologer ("astro_certification" 1).
     */
    public boolean showAstroHint() { return this.paid; }
}
