package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.FeedbackMsg;

import j.b.b_2;
import j.b.c_2;

/**
 * Parses one message with the same key mapping used for each element in FeedbackMsgListParser.
 * Keep the two in step.
 */
public class FeedbackMsgParser extends ResponseParser<FeedbackMsg> {
    public FeedbackMsgParser() {
    }
    //对返回的数据做解析
    @Override
    public FeedbackMsg parse(String response) throws b_2 {
            c_2 json = new c_2(response);
            FeedbackMsg item = new FeedbackMsg();
            item.setId(json.u("id"));
            item.setTime(json.A("add_on"));
            item.setType(json.A("type"));
            item.setContent(json.A("content"));
            // Only 1 counts as responded.
            item.setResponse(json.u("is_response") ==1);
        return item;
    }
}
