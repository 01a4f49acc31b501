package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChatSessionList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;

public class RecordListParser extends ResponseParser<ChatSessionList> {

    @Override
    public ChatSessionList parse(String content) throws b_2 {
        ChatSessionList sessionList = new ChatSessionList();
        c_2 object = new c_2(content);
        // Chat sessions stay unset unless "records" passes this check and holds at least one
        // entry, so an empty array gives no list at all.
        if (object.j("records")) {
            a_2 records = object.w("records");
            if (records != null && records.j() > 0) {
                ArrayList<ChatSessionList.ChatSession> list = new ArrayList<ChatSessionList.ChatSession>();
                for (int i = 0; i < records.j(); i++) {
                    c_2 sessionObj = records.q(i);
                    // ChatSession is an inner class, so each session is built on a throwaway
                    // ChatSessionList, not on sessionList.
                    ChatSessionList.ChatSession session = new ChatSessionList().new ChatSession();
                    // The keys differ from the setter names: subject goes to nickname, desc to
                    // title, amount to last message.
                    session.setNickname(sessionObj.A("subject"));
                    session.setTitle(sessionObj.A("desc"));
                    session.setLastMessage(sessionObj.A("amount"));
                    session.setTime(sessionObj.A("createdAt"));
                    list.add(session);
                }
                sessionList.setChatSessions(list);
            }
        }
        return sessionList;
    }

}
