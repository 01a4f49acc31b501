/*
 * Reads a records array into a ChatSessionList by reusing the chat session fields. Subject becomes
 * the nickname, desc the title, amount the last message and createdAt the time, all stored as
 * strings.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChatSessionList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class RecordListParser extends ResponseParser<ChatSessionList> {

    @Override
    public ChatSessionList parse(String content) throws JSONException {
        ChatSessionList sessionList = new ChatSessionList();
        JSONObject object = new JSONObject(content);
        if (object.has("records")) {
            JSONArray records = object.optJSONArray("records");
            // Sessions are set only for a non-empty records array; otherwise setChatSessions is
            // never called.
            if (records != null && records.length() > 0) {
                ArrayList<ChatSessionList.ChatSession> list = new ArrayList<ChatSessionList.ChatSession>();
                for (int i = 0; i < records.length(); i++) {
                    JSONObject sessionObj = records.optJSONObject(i);
                    // ChatSession is an inner class, so it needs an enclosing instance; a fresh
                    // ChatSessionList serves here rather than sessionList.
                    ChatSessionList.ChatSession session = new ChatSessionList().new ChatSession();
                    session.setNickname(sessionObj.optString("subject"));
                    session.setTitle(sessionObj.optString("desc"));
                    // optString returns a numeric amount as text, so 12.5 becomes "12.5".
                    session.setLastMessage(sessionObj.optString("amount"));
                    session.setTime(sessionObj.optString("createdAt"));
                    list.add(session);
                }
                sessionList.setChatSessions(list);
            }
        }
        return sessionList;
    }

}
