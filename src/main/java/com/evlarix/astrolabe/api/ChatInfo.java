/*
 * Holds a chat status snapshot: a status code, a total count, a keyword list, a mark entity and a
 * gift entity, all filled through setters.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.ChatGiftEntity;
import com.evlarix.astrolabe.entity.ChatMarkEntity;
import com.evlarix.astrolabe.entity.KeyWordsEntity;

import java.io.Serializable;
import java.util.List;

public class ChatInfo implements Serializable, ApiModel {
    /**
     * status and totalCount default to 0; keyWords and gift can be set here, but only status, mark
     * and totalCount have getters in this class.
     */
    private int status;
    private int totalCount;
    private List<KeyWordsEntity> keyWords;
    private ChatMarkEntity mark;
    private ChatGiftEntity gift;

    public int getStatus() {
        return status;
    }

    public ChatMarkEntity getMark() {
        return mark;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMark(ChatMarkEntity mark) {
        this.mark = mark;
    }

    public void setGift(ChatGiftEntity gift) {
        this.gift = gift;
    }

    public void setKeyWords(List<KeyWordsEntity> keyWords) {
        this.keyWords = keyWords;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
