package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.FeedbackMsgList;
import com.evlarix.astrolabe.entity.FeedbackMsg;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Unlike most parsers here, the response root is an array. Each element is cast to c_2, so an
 * element of another type fails with a ClassCastException.
 */
public class FeedbackMsgListParser extends ResponseParser<FeedbackMsgList> {
    public FeedbackMsgListParser() {
    }
    //对返回的数据做解析
    @Override
    public FeedbackMsgList parse(String response) throws b_2 {
        FeedbackMsgList list = new FeedbackMsgList();
        a_2 array = new a_2(response);
        for (int i = 0; i < array.j(); i++) {
            c_2 json = (c_2) array.a(i);
            FeedbackMsg item = new FeedbackMsg();
            item.setId(json.u("id"));
            item.setTime(json.A("add_on"));
            item.setType(json.A("type"));
            item.setContent(json.A("content"));
            // Only 1 counts as responded.
            item.setResponse(json.u("is_response") ==1);
            list.addMessage(item);
        }
        return list;
    }
}
