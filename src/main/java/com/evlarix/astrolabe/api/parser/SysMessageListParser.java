package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.SysMessageList;
import com.evlarix.astrolabe.entity.SysMessage;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * The response root is an array of messages, and they are added in the order received.
 */
public class SysMessageListParser extends ResponseParser<SysMessageList> {
    public SysMessageListParser() {
    }
    //对返回的数据做解析
    @Override
    public SysMessageList parse(String response) throws b_2 {
        a_2 items = new a_2(response);
        SysMessageList result = new SysMessageList();
        // The element count is read once before the loop.
        int count = items.j();
        for (int i = 0; i < count; i++) {
            c_2 item = items.q(i);
            SysMessage message = new SysMessage();
            message.setId(item.A("id"));
            message.setTitle(item.A("title"));
            message.setAdd_time(item.z("add_time",0L));
            message.setContent(item.A("content"));
            message.setPic(item.A("pic"));
            message.setUri(item.A("uri"));
            result.addMessage(message);
        }
        return result;
    }
}
