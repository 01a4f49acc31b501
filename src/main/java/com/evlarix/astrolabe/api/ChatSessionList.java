/*
 * Wraps a list of chat sessions, each with title, nickname, time and last-message strings. Title
 * and nickname pass through LocaleUtils.convertChinese on every read. The last message is swapped
 * for an empty string whenever StringUtil.isBlank accepts it.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.StringUtil;
import java.util.ArrayList;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class ChatSessionList implements ApiModel {
    /**
     * Package-private and initially empty, so same-package code can add to it directly.
     */
    ArrayList<ChatSession> chatSessions = new ArrayList<>();

    /**
     * Non-static inner class, so each ChatSession holds a reference to an enclosing
     * ChatSessionList. Code outside the class must create one as list.new ChatSession().
     */
    public class ChatSession {
        String title;
        String nickname;
        String time;
        String lastMessage;

        public String getLastMessage() {
            if (StringUtil.isBlank(lastMessage)) {
                return "";
            }
            return lastMessage;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return LocaleUtils.convertChinese(title);
        }

        public String getNickname() {
            return LocaleUtils.convertChinese(nickname);
        }

        public void setLastMessage(String lastMessage) {
            this.lastMessage = lastMessage;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    public ArrayList<ChatSession> getChatSessions() {
        return chatSessions;
    }

    public void setChatSessions(ArrayList<ChatSession> chatSessions) {
        this.chatSessions = chatSessions;
    }
}
